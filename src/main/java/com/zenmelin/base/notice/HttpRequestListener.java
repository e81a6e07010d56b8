/*
 * Callbacks for an HTTP request; OnSuccess gets the response text plus the request's name.
 */
package com.zenmelin.base.notice;

/**
 * 
* @ClassName: HttpRequestListener 
* @Description: 网络请求回调
 */
public interface HttpRequestListener {

	public void OnStart();

	public void OnError(String error);

	public void OnSuccess(String datas, String requestName);

	public void OnFinish();
}
