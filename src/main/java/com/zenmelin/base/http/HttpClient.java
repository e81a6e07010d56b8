/*
 * Sends an HTTP GET on a new background thread. The params are turned into a UTF-8 query string
 * and appended after '?'. A fresh DefaultHttpClient, request and context go to HttpRequest with
 * the listener, headers and recordbool flag.
 */
package com.zenmelin.base.http;

import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;

import com.zenmelin.base.notice.HttpRequestListener;

/**
 *   网络请求
 */
@SuppressWarnings("deprecation")
public class HttpClient {

	/**
	 * GET请求,参数拼接在网址后,每次请求新建请求对象,在后台线程执行,返回该线程
	 */
	public Thread get(String url, String requestname, HttpRequestParams params,
			HttpRequestListener listener, Map<String, String> headers, boolean recordbool) {
		HttpGet httpGet = new HttpGet(url + "?" + params.getParamString("UTF-8"));
		Thread thread = new Thread(new HttpRequest(new DefaultHttpClient(), httpGet, new BasicHttpContext(), requestname,
				headers, listener, "UTF-8", recordbool));
		// Started here, so the caller gets a running thread it can join.
		thread.start();
		return thread;
	}
}
