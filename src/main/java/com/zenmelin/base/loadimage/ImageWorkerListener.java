/*
 * Callbacks for a bitmap load: start, success with the loaded bitmap, and finish.
 */
package com.zenmelin.base.loadimage;

import android.graphics.Bitmap;

public interface ImageWorkerListener {

	/**
	 * 开始下载
	 */
	public void OnStart();
	/**
	 * 下载成功
	 * @param bitmap
	 */
	public void OnSuccess(Bitmap bitmap);
	
	/**
	 * 下载结束
	 */
	public void OnOnFinish();
}
