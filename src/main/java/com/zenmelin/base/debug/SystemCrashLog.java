/*
 * Installs itself as the process-wide uncaught exception handler and keeps the previous one. On a
 * crash it writes a local log and an upload on two new threads, and asks the email listener to
 * send mail on the crashing thread. It then waits for the threads and passes the exception on to
 * the previous handler. The three flags and the listener are static, so they apply to whichever
 * instance handles the crash.
 */
package com.zenmelin.base.debug;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zenmelin.base.http.UploadServerRunnable;
import com.zenmelin.base.notice.EmailListener;
import com.zenmelin.base.util.ManagerUtils;

@SuppressLint("SimpleDateFormat")
public class SystemCrashLog implements Thread.UncaughtExceptionHandler,Runnable{
	private static SystemCrashLog INSTANCE;
	private static Context context;
	private Thread.UncaughtExceptionHandler handler;
	private  static boolean locallog,httplog,maillog;
	private Throwable ex;
	private static EmailListener emailListener;
	// 等待上传的最长时间(毫秒),服务器不应答时不让崩溃处理一直挂起
	private static final long UPLOAD_WAIT=10000;
	public  static SystemCrashLog init(Context context,boolean locallog,boolean httplog,boolean maillog){
		// Only the first call builds an instance; later calls return it and ignore their
		// arguments.
		return INSTANCE=INSTANCE==null? new SystemCrashLog(context,locallog,httplog,maillog):INSTANCE;
	}
	
	public static void setEmailListener(EmailListener emailListener){
		SystemCrashLog.emailListener=emailListener;
	}
	
	public SystemCrashLog(Context ctx,boolean locallog,boolean httplog,boolean maillog){
		context=ctx;
		SystemCrashLog.locallog=locallog;
		SystemCrashLog.httplog=httplog;
		SystemCrashLog.maillog=maillog;
		handler=Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);//把当前的异常设置为处理全局异常的handler
	}
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String subject=ManagerUtils.getProgramName(context)+"-"+ManagerUtils.getPackageName(context)+"-"+"发生了一个崩溃"; 

		this.ex=ex;
		Thread localThread=null,uploadThread=null;
		
		if(locallog){
			LocalLogRunnable localLogRunnable =new LocalLogRunnable(ex,ManagerUtils.getProgramName(context));
			// Local logging and upload run on new threads, which are awaited below before the
			// chained handler may end the process.
			localThread=new Thread( localLogRunnable);
			localThread.start();
		}
		if(maillog&&emailListener!=null){
			// Runs on the crashing thread before the upload thread starts, so a slow listener
			// delays both the upload and the forwarding.
			emailListener.sendMail(subject,ex);
		}
		if(httplog){			
			UploadServerRunnable uploadServerRunnable=new UploadServerRunnable(context, ex);
			uploadServerRunnable.setSubject(subject);
			uploadThread=new Thread(uploadServerRunnable);
			uploadThread.start();
		}
		// If a join is interrupted, the remaining wait is skipped and the exception is still
		// forwarded below.
		try {
			if(localThread!=null){
				localThread.join();
			}
			if(uploadThread!=null){
				uploadThread.join(UPLOAD_WAIT);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		handler.uncaughtException(thread, ex);
		
	}
	



	@Override
	public void run() {
		
	}


}
