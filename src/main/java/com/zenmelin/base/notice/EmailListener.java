package com.zenmelin.base.notice;

/**
 * 
* @ClassName: EmailListener 
* @Description: 崩溃信息邮件发送,由应用实现
 */
public interface EmailListener {

	/**
	 * Called with the crash. The subject names the app and its package.
	 */
	public void sendMail(String subject, Throwable ex);
}
