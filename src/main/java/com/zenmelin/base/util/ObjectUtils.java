/*
 * Null-safe equality: the same reference, both null included, is equal; otherwise actual's equals
 * decides.
 */
package com.zenmelin.base.util;

/**
 * 对象工具类
 */
public class ObjectUtils {

	/**
	 * 两个对象是否相等(同为null也算相等)
	 */
	public static boolean isEquals(Object actual, Object expected) {
		return actual == expected || (actual != null && actual.equals(expected));
	}
}
