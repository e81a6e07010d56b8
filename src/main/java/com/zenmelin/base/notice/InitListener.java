package com.zenmelin.base.notice;

/**
 * 
* @ClassName: InitListener 
* @Description: ui初始化
 */
public interface InitListener {

	/**
	 * Implementers are handed each step separately; the order they are called in is decided by the
	 * caller.
	 */
	public void setContentView();

	public void initViews();

	/**
	 * 
	* @Description: 初始化数据(读取本地数据)
	 */
	public void initDatas();
	
	/**
	 * 
	* @Description:fragment本身所带数据 
	 */
	public void setDatas();

	public void setListener();

	/**
	 * 
	* @Description: resume恢复 
	 */
	public void ResumeDatas();
}
