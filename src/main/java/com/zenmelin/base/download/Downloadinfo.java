/*
 * Holds the state of one download thread's byte range: its thread number, start and end positions,
 * bytes done so far in progess, the whole file size, and a status string with an in-progress
 * default.
 */
package com.zenmelin.base.download;

/**
 * 下载信息,每个下载线程一条
 */
public class Downloadinfo {
	public int _id;
	public int thread_id;	// 线程编号
	public int progess;	// 已下载字节数
	public int fizesize;	// 文件大小
	public int start_pos;	// 开始位置
	public int end_pos;	// 结束位置
	public String title;
	public String url;
	public String status = "下载中";	// 状态,完成后为"完毕"
	public String id;
	public String filepath;	// 存放地址

	public Downloadinfo() {
	}

	/**
	 * Leaves _id and progess at 0 and status at its default, so a new segment starts unfinished.
	 */
	public Downloadinfo(int thread_id, int start_pos, int end_pos, int fizesize,
			String title, String id, String url, String filepath) {
		this.thread_id = thread_id;
		this.start_pos = start_pos;
		this.end_pos = end_pos;
		this.fizesize = fizesize;
		this.title = title;
		this.id = id;
		this.url = url;
		this.filepath = filepath;
	}
}
