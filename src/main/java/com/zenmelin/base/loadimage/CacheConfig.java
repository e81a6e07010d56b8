package com.zenmelin.base.loadimage;

/**
 * 缓存配置
 */
public interface  CacheConfig {
	/**
	 * 
	* @Description: io_buffer 缓存读写 
	 */
	public static final int IO_BUFFER_SIZE = 8 * 1024;
	
	/**
	 * Prefixed with a slash so it can be appended directly to a directory path;
	 * Image.DISK_CACHE_NAME follows the same rule.
	 */
	public static final String DISK_CACHE_NAME = "/CacheDir";
	/**
	 * 
	* @ClassName: Image 
	* @Description: 缓存图片设置
	 */
	public interface Image{
		/**
		 * 
		* @Description: 缓存名 
		 */
		public static final String DISK_CACHE_NAME = "/images";
		/**
		 * 
		* @Description:最大缓存空间
		 */
		public static final int DISK_CACHE_MAX_SIZE = 40 * 1024 * 1024;
		/**
		 * 
		* @Description: 内存缓存缩减比例(八分之一)
		 */
		public static final int MEMORY_SHRINK_FACTOR = 8;
	}
}
