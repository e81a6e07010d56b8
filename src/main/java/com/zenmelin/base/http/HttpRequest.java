/*
 * Runs one prepared Apache HttpClient request on the calling thread and reports start, success,
 * error and finish to an HttpRequestListener through a main-looper handler. run() queues ONSTART,
 * then RequestWork retries I/O failures as far as the client's retry handler allows.
 * sendResponseMessage turns a 200 response with a non-empty body into ONSUCCESS and also saves the
 * body to a cache file. On network failure, a non-200 status or an empty body, recordbool chooses
 * between ONERROR and ONLOCAL; ONLOCAL reads the cached file in a separate thread and reports it
 * as a success. run() queues ONFINISH as its last step on every path.
 */
package com.zenmelin.base.http;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zenmelin.base.notice.HttpRequestListener;
import com.zenmelin.base.util.FileUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpRequest implements Runnable {

	private String content;	// 返回内容
	private boolean recordbool; // 判断是否自动记录网络返回数据
	
	private String error=""; // 返回异常
	private String encoding = "UTF-8"; // 字符编码
	private HttpRequestListener requestListener; // 返回监听
	private Map<String, String> headers; // 请求头信息
	private DefaultHttpClient client; // 请求对象
	private HttpContext httpContext; // 请求上下文
	private HttpUriRequest uriRequest; // 请求方式抽象
	/**
	 * Incremented before each retry decision and passed to the retry handler, which uses it to
	 * decide whether to try again.
	 */
	private int executionCount; // 请求次数
	private String requestname; // 请求名字用于记录网络请求缓存时所见文件名称
	/**
	 * Each send obtains a fresh Message, because a Message cannot be sent again once it is queued.
	 */
	private Message message;
	// 发送状态信息
	private static final int ONSTART = 0x00;
	private static final int ONFINISH = 0x01;
	private static final int ONSUCCESS = 0x02;
	private static final int ONLOCAL=0x03;
	private static final int ONERROR = 0x04;

	// 缓存信息文件地址
	private static final String FILEPATH = "/mnt/sdcard/chakeshe/";

	public HttpRequest(DefaultHttpClient client, HttpUriRequest uriRequest,
			HttpContext httpContext, String requestname,
			Map<String, String> headers, HttpRequestListener httpRequestListener,
			String encoding,boolean recordbool) {
		this.client = client;
		this.headers = headers;
		this.uriRequest = uriRequest;
		this.httpContext = httpContext;
		this.requestname = requestname;
		this.requestListener = httpRequestListener;
		this.encoding = encoding;
		this.recordbool = recordbool;
	}

	/**
	 * Callbacks reach the listener through this handler, bound to the main looper, so a request
	 * can be made from any thread and its callbacks run on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ONSTART:
				requestListener.OnStart();
				break;
			case ONERROR:
				// error is written on the request thread before the message is sent, so it holds
				// the text for this failure.
				requestListener.OnError(error);
				break;
			case ONFINISH:
				requestListener.OnFinish();
				break;
			case ONLOCAL:
				// The cached result arrives later as a separate ONSUCCESS or ONERROR from
				// FileThread, possibly after ONFINISH.
				Log.e("请求网络失败==>", error);
				Log.e("提醒===>", "开始读取本地缓存数据，以保证数据畅通！");
				// 无网读取本地数据
				new Thread(new FileThread("", 1)).start();
				break;
			case ONSUCCESS:
				requestListener.OnSuccess(content,requestname);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void run() {
		try {
			message = Message.obtain();
			message.what = ONSTART;
			handler.sendMessage(message);
			
			RequestWork();
		} catch (Exception e) {
			// 重试用尽仍失败时,与其他网络错误一样回调
			message = Message.obtain();
			if(recordbool){
				message.what=ONLOCAL;
			}else {
				message.what=ONERROR;
			}
			error="请查看您的网络是否畅通或请求网址不存在！";
			handler.sendMessage(message);
		}
		// ONFINISH goes into the same queue after any result message from this thread, so the
		// listener gets it after that result.
		message=Message.obtain();
		message.what=ONFINISH;
		handler.sendMessage(message);
	}

	/**
	 * 请求网络
	 * 
	 * @throws IOException
	 */
	private void RequestWork() throws IOException {
		// Unknown host, socket errors and timeouts are reported at once and return without
		// retrying; other IOExceptions and NullPointerExceptions go to the retry handler.
		// ConnectException is a SocketException, so refused connections also skip retries.
		IOException cause = null;
		boolean retry = true;
		HttpRequestRetryHandler retryHandler = client
				.getHttpRequestRetryHandler();
		while (retry) {
			try {
				makeRequest();
				return;
			} catch (UnknownHostException e) {
				if (handler != null) {
					message = Message.obtain();
					if(recordbool){
						message.what=ONLOCAL;
					}else {
						message.what=ONERROR;
					}
					
					error="请查看您的网络是否畅通或请求网址不存在！";
					handler.sendMessage(message);
				}
				return;
			} catch (SocketException e) {
				if (handler != null) {
					message = Message.obtain();
					if(recordbool){
						message.what=ONLOCAL;
					}else {
						message.what=ONERROR;
					}
					error="请查看您的网络是否畅通或请求网址不存在！";
					handler.sendMessage(message);
				}
				return;
			} catch (SocketTimeoutException e) {
				if (handler != null) {
					message = Message.obtain();
					if(recordbool){
						message.what=ONLOCAL;
					}else {
						message.what=ONERROR;
					}
					error="请求连接超时！";
					handler.sendMessage(message);
				}
				return;
			} catch (IOException e) {
				cause = e;
				retry = retryHandler.retryRequest(cause, ++executionCount,
						httpContext);
			} catch (NullPointerException e) {
				cause = new IOException("NPE in HttpClient" + e.getMessage());
				retry = retryHandler.retryRequest(cause, ++executionCount,
						httpContext);
			}

		}
		// Reached only when the retry handler declines; the last failure is attached as the cause,
		// and run() reports it.
		ConnectException ex = new ConnectException();
		ex.initCause(cause);
		throw ex;
	}

	/**
	 * 执行请求
	 * 
	 * @throws IOException
	 */
	private void makeRequest() throws IOException {
		// An interrupted thread makes no request and returns normally, so the listener sees only
		// ONSTART and ONFINISH.
		if (!Thread.currentThread().isInterrupted()) {
			try {
				setHeaders(uriRequest);

				HttpResponse response = client.execute(uriRequest, httpContext);
				if (!Thread.currentThread().isInterrupted()) {
					sendResponseMessage(response);
				}
			} catch (IOException e) {
				if (!Thread.currentThread().isInterrupted()) {
					throw e;
				}
			}
		}
	}

	/**
	 * 信息处理
	 * 
	 * @param response
	 */
	private void sendResponseMessage(HttpResponse response) {
		// Only status 200 counts as success; any other code, such as 204 or 304, takes the error
		// or local-cache path.
		StatusLine status = response.getStatusLine();
		String responseBody = "";
		if (status.getStatusCode() == 200) {
			try {
				HttpEntity entity = null;
				HttpEntity temp = response.getEntity();
				if (temp != null) {
					// BufferedHttpEntity reads the whole body into memory before it is decoded
					// with the configured encoding.
					entity = new BufferedHttpEntity(temp);
					responseBody = EntityUtils.toString(entity, encoding);
				}
				if (handler != null) {
					if (!(responseBody == null || responseBody.equals(""))) {
						message = Message.obtain();
						message.what=ONSUCCESS;
						content=responseBody;
						
						// The cache write runs in parallel with the success callback and happens
						// whether or not recordbool is set.
						new Thread(new FileThread(responseBody, 0)).start();
						handler.sendMessage(message);
					} else {
						message = Message.obtain();
						if(recordbool){
							message.what=ONLOCAL;
						}else {
							message.what=ONERROR;
						}
						error="请查看您的网络是否畅通或请求网址不存在！";
						handler.sendMessage(message);
					}
				}

			} catch (IOException e) {
				if (handler != null) {
					message = Message.obtain();
					if(recordbool){
						message.what=ONLOCAL;
					}else {
						message.what=ONERROR;
					}
					error="请查看您的网络是否畅通或请求网址不存在！";
					handler.sendMessage(message);
				}
			}
		} else {
			if (handler != null) {
				message = Message.obtain();
				if(recordbool){
					message.what=ONLOCAL;
				}else {
					message.what=ONERROR;
				}
				error="请查看您的网络是否畅通或请求网址不存在！";
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * 请求头设置
	 * 
	 * @param request
	 */
	private void setHeaders(HttpUriRequest request) {
		// The first header with the same name is removed before adding, so caller headers override
		// defaults and a retry does not duplicate them.
		if (headers != null) {
			for (String headerName : headers.keySet()) {
				if (request.containsHeader(headerName)) {
					Header header = request.getFirstHeader(headerName);
					request.removeHeader(header);
				}
				request.addHeader(headerName, headers.get(headerName));
			}
		}
	}
	/**
	 * 文件读取与输出处理
	 * 
	 */
	private class FileThread implements Runnable {
		/**
		 * code 0 writes body to the cache file; code 1 reads that file and reports it through the
		 * handler.
		 */
		private String body = "";
		private int code = 0;

		public FileThread(String body, int code) {
			this.code = code;
			this.body = body;
		}

		@Override
		public void run() {
			switch (code) {
			case 0:
				if (hasSdcard()) {
					FileUtils.writeFile(FILEPATH + requestname + ".txt", body,
							false);
				}
				break;
			case 1:
				// 局部消息,不与请求线程共用字段
				Message message = Message.obtain();
				message.what = ONSUCCESS;
				if (hasSdcard()) {
					// The cache is always read as UTF-8, whatever encoding the request used;
					// without external storage, content is left unchanged.
					content = FileUtils.readFile(FILEPATH
							+ requestname + ".txt", "UTF-8").toString();
				}
				// 缓存为空时只回调错误
				if (content == null || content.equals("")) {
					message.what = ONERROR;
				}
				handler.sendMessage(message);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Returns true only for MEDIA_MOUNTED; storage mounted read-only counts as absent.
	 */
	public static boolean hasSdcard() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}
}
