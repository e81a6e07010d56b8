package com.zenmelin.base.util;

/**
 * 字节换算常量: 1KB = 1024B, 1MB = 1048576B, 1GB = 1073741824B
 */
public class SizeUtils {
	/**
	 * Binary units: 1 GB = 1024 × 1024 × 1024 bytes.
	 */
	public static final long GB_2_BYTE = 1073741824;
	public static final long MB_2_BYTE = 1048576;
	public static final long KB_2_BYTE = 1024;
}
