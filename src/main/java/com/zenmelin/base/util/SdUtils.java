/*
 * True only when the storage state is exactly mounted, so a read-only mount gives false.
 */
package com.zenmelin.base.util;

import android.os.Environment;

/**
 * SD卡工具类
 */
public class SdUtils {

	/**
	 * SD卡是否挂载
	 */
	public static boolean ExistSDCard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
