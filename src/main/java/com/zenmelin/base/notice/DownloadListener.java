package com.zenmelin.base.notice;

import com.zenmelin.base.download.Downloadinfo;

/**
 * 
* @ClassName: DownloadListener 
* @Description: 下载中,获取下载信息
 */
public interface DownloadListener {

	/**
	 * 
	* @Description: 发送信息
	* @param downloadinfo
	 */
	public void sendSize(Downloadinfo downloadinfo);
	
	/**
	 * 
	* @Description:  错误信息  
	* @param e
	 */
	public void Error(Exception e);
}
