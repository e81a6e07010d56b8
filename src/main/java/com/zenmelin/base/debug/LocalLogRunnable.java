/*
 * Writes one crash report for a Throwable to a new text file under chakeshe/<Package>/ on external
 * storage, named after the current millisecond time. A header with device model, system version,
 * time and exception strings comes first, then a separator and one line per stack frame, each
 * appended through accessFile. Nothing is written when no SD card is present or makeDirs fails.
 */
package com.zenmelin.base.debug;

import android.os.Environment;

import com.zenmelin.base.util.FileUtils;
import com.zenmelin.base.util.MobileUtils;
import com.zenmelin.base.util.SdUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LocalLogRunnable implements Runnable {
	private Throwable e;
	private String Package;
	private String log_file_path;
	public LocalLogRunnable(Throwable e,String Package){
		this.e=e;
		this.Package=Package;
	}
	@Override
	public void run(){
		if(!SdUtils.ExistSDCard()){
			return;
		}
			String dir=Environment.getExternalStorageDirectory().getPath()+"/chakeshe/"+Package+"/";
			// Once the folder holds more than 100 files it is passed to FileUtils.deleteFile
			// before the new log is added.
			if(FileUtils. getFileNumber(dir)>100 ){
				FileUtils.deleteFile(dir);
			}
			Date nowDate=new Date();
			SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String time=df.format(nowDate);
			log_file_path=dir+"log_"+System.currentTimeMillis()+".txt";
			if(!FileUtils. makeDirs(log_file_path)){
			return;
			}
			accessFile(log_file_path, "手机机型:"+MobileUtils.getMobel()+"  系统版本:"+MobileUtils.getRelease()+"\n");
			accessFile(log_file_path, "exception-time;"+time+"\n");
			accessFile(log_file_path, "exception-Class;"+e.toString()+"\n");
			accessFile(log_file_path, "exception-Message;"+e.getMessage()+"\n");
			accessFile(log_file_path, "exception-LocalizedMessage;"+e.getLocalizedMessage()+"\n");

			accessFile(log_file_path, "\n---------------------------------------\n");
			StackTraceElement[] ste=e.getStackTrace();

			for (StackTraceElement element :ste){
				accessFile(log_file_path, element.toString()+"\n");
			}
			
	}

	/**
	 * Static and synchronized, so appends from every instance share the class lock.
	 */
	private static synchronized  void accessFile(String fileName,String content){
		FileUtils.writeFile(fileName, content, true);
		
	}

	
}
