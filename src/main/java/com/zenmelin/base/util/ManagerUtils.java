/*
 * Reads the app's display label, resolved through the package manager, and its package name from a
 * Context.
 */
package com.zenmelin.base.util;

import android.content.Context;

/**
 * 应用信息工具类
 */
public class ManagerUtils {

	/**
	 * 应用名称
	 */
	public static String getProgramName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/**
	 * 应用包名
	 */
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}
