/*
 * Builds an error report from the device model, the system release and each stack frame of a
 * throwable. It then sends that report, with a subject, through HttpClient to a target that all
 * instances share. Call setRequest and setSubject before run.
 */
package com.zenmelin.base.http;

import android.content.Context;
import android.util.Log;

import com.zenmelin.base.notice.HttpRequestListener;
import com.zenmelin.base.util.MobileUtils;
import com.zenmelin.base.util.StringUtils;

//向服务器上传报错信息
public class UploadServerRunnable implements Runnable{
	
	private String subject;
	
	private Context context;
	private HttpClient httpClient;
	private Throwable e;
	/**
	 * These are static, so one setRequest call applies to every instance, including instances
	 * already built.
	 */
	private static String uploadurl;
	private static String uploadrequestname;
	private HttpRequestParams params;
	
	public UploadServerRunnable(Context context,Throwable e) {
		this.context = context;
		this.e = e;
		httpClient = new HttpClient();
	}
	
	public static void setRequest(String url,String requestname) {
		uploadurl =url;
		uploadrequestname = requestname;
	}
	
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	@Override
	public void run() {
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("手机类型:"+MobileUtils.getMobel()+"  系统版本:"+MobileUtils.getRelease()+"\n");
			// Only the frames are sent; the throwable's message and cause are not included.
			for (StackTraceElement se : e.getStackTrace())//堆栈信息
				sb.append(se.toString()+"\n");
			params = new HttpRequestParams();
			params.put("subject", subject);
			params.put("content", sb.toString());
				// When either target value is empty, the report is built and then silently
				// dropped. Otherwise this waits until the request thread has sent it.
				if(!StringUtils.isEmpty(uploadurl)&&!StringUtils.isEmpty(uploadrequestname))
				httpClient.get(uploadurl, uploadrequestname, params, new HttpRequestListener() {
					
					@Override
					public void OnSuccess(String content, String requestname) {
						// The server's reply is logged at error level under the request name, and
						// errors are ignored.
						Log.e(requestname, content);
					}
					
					@Override
					public void OnStart() {
					}
					
					@Override
					public void OnFinish() {
						
					}
					
					@Override
					public void OnError(String error) {
					}
				}, null, false).join();
			} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
}
