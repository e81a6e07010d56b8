/*
 * Persists each download segment's state in SQLite through SQLiteOpenHelper. addInfos writes a new
 * download's segments, getInfos reads them back to resume, Update records a segment's progress and
 * status while its thread runs, and Findinfo and Delete count or clear a url's rows. Each method
 * opens its own handle and stores it in the shared db field. Every method except Update closes
 * that handle before returning; Update closes it only when the status it writes is 完毕.
 */
package com.zenmelin.base.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores one row per download segment in the download_info table; rows for a file share its url,
 * and lookups and deletes key on that url, while updates key on the url and the segment's
 * thread_id. The methods are synchronized: the download threads share one database handle, and
 * a method that closes it must not do so while another thread is using it.
 */
public class DownloadDao extends SQLiteOpenHelper {

	/**
	 * NAME is the database name given to the helper; with version 1, onCreate runs only when the
	 * database does not exist yet.
	 */
	private static final String NAME="Download";
	private static final int version=1;
	/**
	 * Holds the handle most recently opened by any method; methods reopen it on every call and do
	 * not rely on an earlier one.
	 */
	private SQLiteDatabase db;
	
	
	public DownloadDao(Context context) {
		super(context, NAME, null, version);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order matters: getInfos reads by position 0 to 10 in exactly this order. progess
		// counts bytes already written from start_pos, and end_pos is the inclusive last byte of
		// the segment.
		db.execSQL("create table "+"download_info"+"(_id integer PRIMARY KEY AUTOINCREMENT"+
				", thread_id integer, progess integer, fizesize integer, title varchar(100),url varchar(150)"+
				",status varchar(10), id varchar(10),start_pos integer, end_pos integer,filepath varchar(150))");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	// 添加下载信息数据
	public synchronized void addInfos(List<Downloadinfo> downloadinfos){
		db = getWritableDatabase();
		// An empty list still opens and closes the database without inserting anything.
		for (Downloadinfo downloadinfo : downloadinfos) {
			ContentValues values=new ContentValues();
			values.put("thread_id", downloadinfo.thread_id);
			values.put("progess", downloadinfo.progess);
			values.put("fizesize", downloadinfo.fizesize);
			values.put("title", downloadinfo.title);
			values.put("url", downloadinfo.url);
			values.put("status", downloadinfo.status);
			values.put("id", downloadinfo.id);
			values.put("start_pos", downloadinfo.start_pos);
			values.put("end_pos", downloadinfo.end_pos);
			values.put("filepath", downloadinfo.filepath);
			
			db.insert("download_info", null, values);
			
		}
		db.close();
	}
	// 查找相同数据
	public synchronized boolean Findinfo(String url){
		
		db = getReadableDatabase();
		// count(*) always yields exactly one row, so moveToFirst and getInt(0) are valid even when
		// no row matches.
		Cursor cursor = db.rawQuery("select count(*) from download_info where url=?", new String[] {url});
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		db.close();
		// Returns true when the url has no saved segments; Downloader takes true to mean a fresh
		// start.
		if (count==0) {
			return true;
		}else {
			return false;
		}
		
	}
	
	// 获取对应URL的下载信息
	public synchronized List<Downloadinfo> getInfos(String url){
		List<Downloadinfo> downloadinfos=new ArrayList<Downloadinfo>();
		
		db = getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from download_info where url=?", new String[] {url});
		
		while (cursor.moveToNext()) {
			Downloadinfo downloadinfo=new Downloadinfo();
			
			// Indexes follow the column order declared in onCreate, which select * returns.
			downloadinfo._id=cursor.getInt(0);
			downloadinfo.thread_id=cursor.getInt(1);
			downloadinfo.progess=cursor.getInt(2);
			downloadinfo.fizesize=cursor.getInt(3);
			downloadinfo.title=cursor.getString(4);
			downloadinfo.url=cursor.getString(5);
			downloadinfo.status=cursor.getString(6);
			downloadinfo.id=cursor.getString(7);
			downloadinfo.start_pos=cursor.getInt(8);
			downloadinfo.end_pos=cursor.getInt(9);
			downloadinfo.filepath=cursor.getString(10);
			
			downloadinfos.add(downloadinfo);
			
		}
		
		cursor.close();
		db.close();
		
		// Empty when the url has no rows.
		return downloadinfos;
	}
	
	public synchronized void Delete(String url){
		db = getWritableDatabase();
		// Removes every segment row of the url at once.
		db.delete("download_info", "url=?", new String[] {url});
		
		db.close();
		
	}
	
	
	// 更新单个线程的下载进度与状态
	public synchronized void Update(String url,int thread_id,int progess,String status){
		db = getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put("progess", progess);
		values.put("status", status);
		
		// url plus thread_id identifies one segment; the id goes in as a string because selection
		// arguments are strings. If no row matches, nothing changes.
		db.update("download_info", values, "url=? and thread_id=?", new String[] {url, String.valueOf(thread_id)});
		
		// The handle stays open between progress writes and is closed once a segment reports 完毕.
		if (status.equals("完毕")) {
			db.close();
		}
		
	}
}
