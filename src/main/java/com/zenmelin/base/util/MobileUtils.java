/*
 * Returns the device model and the Android release string straight from Build.
 */
package com.zenmelin.base.util;

import android.os.Build;

/**
 * 手机信息工具类
 */
public class MobileUtils {

	/**
	 * 手机机型
	 */
	public static String getMobel() {
		return Build.MODEL;
	}

	/**
	 * 系统版本
	 */
	public static String getRelease() {
		return Build.VERSION.RELEASE;
	}
}
