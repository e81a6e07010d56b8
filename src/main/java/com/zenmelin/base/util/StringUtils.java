/*
 * True for null or zero-length strings; whitespace-only strings are not empty.
 */
package com.zenmelin.base.util;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * 是否为null或空字符串
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
