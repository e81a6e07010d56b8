/*
 * Downloads one url into a local file with several threads, each fetching its own byte range and
 * resuming from progress saved through DownloadDao. run() uses Isinit to choose a path. On a fresh
 * start it probes the length, pre-sizes the file, splits it into thread_count segments and saves
 * them. Otherwise it reloads the saved segments. Either way down() then starts a DownloadThread
 * per unfinished segment. Threads write into the same file at their own offsets, save progress
 * after each buffer and report the summed progress through the shared info object. The volatile
 * state is checked after every buffer, so pause() stops all threads.
 */
package com.zenmelin.base.download;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.zenmelin.base.notice.DownloadListener;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 *   断点下载功能 
 */
public class Downloader implements Runnable{

	private Context context;	// 上下文环境
	private DownloadDao dao;	// 数据库判断对象
	private String locationpath="";	// 存放地址包含文件目录
	private String url="";	// 下载连接
	private int thread_count=0;	// 线程数量
	/**
	 * Total length in bytes from the probe connection, split across segments in run().
	 */
	private int filesize=0;
	private DownloadListener downloadListener;	// 监听
	private Downloadinfo downloadinfo;
	/**
	 * The segment objects themselves are handed to the threads, so getProgess sums their live
	 * progess values.
	 */
	private List<Downloadinfo> listDownloadinfos;
	private String title="";
	private String id="";
	private URL strUrl;
	private URLConnection connection;
	private File file;
	/**
	 * Bound to the looper of the thread that constructs the Downloader; the toast in Isinit runs
	 * on that thread.
	 */
	private Handler handler=new Handler();
	/**
	 * Aggregate record sent to the listener; its progess is overwritten with the summed total
	 * after every buffer.
	 */
	private Downloadinfo info;
	
	public Downloader(String locationpath, String url, int thread_count,
			Context context,DownloadListener downloadListener) {
		super();
		this.context = context;
		this.locationpath = locationpath;
		this.url = url;
		this.thread_count = thread_count;
		this.downloadListener=downloadListener;
		dao=new DownloadDao(context);
	}

	/**
	 * Must be called before run() for title and id to be stored in newly created segments.
	 */
	public void setTileid(String title,String id) {
		this.title = title;
		this.id=id;
	}
	
	/**
	 * Takes the shared fields from the first saved segment and the progress as the sum of all
	 * segments; with a null or empty list, info keeps its defaults.
	 */
	private void setDowninfo(Downloadinfo info){
		if (listDownloadinfos!=null&&listDownloadinfos.size()>0) {	
			info.filepath=listDownloadinfos.get(0).filepath;
			info.url=listDownloadinfos.get(0).url;
			info.id=listDownloadinfos.get(0).id;
			info.title=listDownloadinfos.get(0).title;
			info.thread_id=listDownloadinfos.get(0).thread_id;
			info.fizesize=listDownloadinfos.get(0).fizesize;
			info.progess=getProgess();
		}
	}
	
	/**
	 * Example: segments with progess 100, 250 and 0 give 350; a null or empty list gives 0.
	 */
	private int getProgess(){
		int progess=0;
		if (listDownloadinfos!=null&&listDownloadinfos.size()>0) {
			
			for (int pos = 0; pos < listDownloadinfos.size(); pos++) {
				progess+=listDownloadinfos.get(pos).progess;
			}
			return progess;
		}
		return progess;
	}
	
	
	/**
	 * Starts one thread per segment that is not yet 完毕. A second call while the state is
	 * DOWNLOADING is ignored, so segments are not read twice.
	 */
	public void down(){
		// With no segments loaded, nothing starts and state is left as it was.
		if (listDownloadinfos!=null&&listDownloadinfos.size()>0) {
			if (state==DOWNLOADING) {
				return;
			}
			state=DOWNLOADING;
			for (int i = 0; i < listDownloadinfos.size(); i++) {
				// 已完毕的分段不再请求,否则会请求无效的范围
				if (!listDownloadinfos.get(i).status.equals("完毕")) {
					new Thread(new DownloadThread(listDownloadinfos.get(i))).start();
				}
			}
			
		}
	}
	
	// 状态定义
	private static final int INIT=1;
	private static final int DOWNLOADING=2;
	private static final int PAUSE=3;
	private volatile int state=INIT;
	
	/**
	 * Fetches one segment from start_pos+progess to end_pos and writes it at the same file offset,
	 * so a resumed segment continues where its saved progress stopped.
	 */
	class DownloadThread implements Runnable{
		private Downloadinfo downinfo;
		
		public DownloadThread(Downloadinfo downinfo) {
			super();
			this.downinfo = downinfo;
		}

		public void run() {
			URLConnection urlConnection=null;
			RandomAccessFile accessFile=null;
			InputStream inputStream=null;
			try {
				URL url=new URL(downinfo.url);
				urlConnection=url.openConnection();
				urlConnection.setConnectTimeout(5000);
				// Example: start_pos 1000, progess 200, end_pos 1999 sends "bytes=1200-1999".
				urlConnection.setRequestProperty("RANGE","bytes="+(downinfo.start_pos+downinfo.progess)+"-"+downinfo.end_pos);
				urlConnection.connect();
				// Each thread opens its own RandomAccessFile, so its seek does not move other
				// threads' positions; "rwd" writes content synchronously to storage.
				accessFile=new RandomAccessFile(downinfo.filepath,"rwd");
				accessFile.seek(downinfo.start_pos+downinfo.progess);
				inputStream=urlConnection.getInputStream();
				byte[] b=new byte[1024*4];
				int length=-1;
				while((length=inputStream.read(b))!=-1){
					accessFile.write(b, 0, length);
					// Progress is advanced and saved only after the bytes are written, so a resume
					// never skips bytes that are not on disk.
					downinfo.progess+=length;
					
					Update(downinfo);
					
					// info is assigned in run() before down(), so it is set by the time any thread
					// gets here.
					info.progess=getProgess();
					
					downloadListener.sendSize(info);
					
					// The buffer just written is already saved; returning without setting 完毕
					// leaves the segment to be resumed later.
					if (state==PAUSE) {
						return;
					}
				}
				// Reached only when the stream ends. Writing 完毕 also makes DownloadDao.Update
				// close its handle.
				downinfo.status="完毕";
				Update(downinfo);
			} catch (Exception e) {
				// On failure the segment is not marked 完毕, so down() would start it again.
				downloadListener.Error(e);
				e.printStackTrace();
			}finally {
				try {
					if (inputStream!=null) {
						inputStream.close();
					}
					if (accessFile!=null) {
						accessFile.close();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			
		}
		
	}
	
	public boolean isDownloading(){
		if (state==DOWNLOADING) {
			return true;
		}
		return false;
	}
	
	
	
	/**
	 * Returns true for a fresh start when no rows exist, or when rows exist but the file is gone;
	 * in that case the stale rows are deleted first. Returns false to resume when both rows and
	 * file exist.
	 */
	private boolean Isinit(final String url){
		if (dao.Findinfo(url)) {
			return true;
		}else {
			
			file=new File(locationpath);
			if (file.exists()) {
				
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						// Only the first segment's status decides the toast, and the lookup runs
						// later on the handler's thread.
						if(dao.getInfos(url).get(0).status.equals("完毕")){
							Toast.makeText(context, "下载已存在，无需下载！", Toast.LENGTH_SHORT).show();
						}
					}
				});
				
				return false;
			}else {
				dao.Delete(url);
				return true;
			}
		}
	}
	
	// 删除下载记录
	public void delete(String url){
		dao.Delete(url);
	}
	
	// 暂停
	public void pause(){
		state=PAUSE;
	}
	// 重置
	public void reset(){
		state=INIT;
	}
	
	/**
	 * thread_count must be at least 1, or the split below divides by zero.
	 */
	public void run() {
		if (Isinit(url)) {
			try {
				strUrl = new URL(url);
				connection = strUrl.openConnection();
				connection.setConnectTimeout(5000);
				connection.connect();
				
				filesize=connection.getContentLength();
				file=new File(locationpath);
				file.getParentFile().mkdirs();
				if (!file.exists()) {
					
					file.createNewFile();
				}
				RandomAccessFile accessFile=new RandomAccessFile(file, "rwd");
				// Pre-allocating the full length lets segment threads write at any offset in any
				// order.
				accessFile.setLength(filesize);
				accessFile.close();
				
			} catch (Exception e) {
				
				downloadListener.Error(e);
				e.printStackTrace();
				// 连接失败或文件大小未知时不保存分段,也不开始下载
				return;
			}
			
			// Example: filesize 10000, thread_count 3 gives range 3333. The segments are 0-3332
			// and 3333-6665, and the last one, 6666-9999, takes the remainder.
			int range=filesize/thread_count;
			listDownloadinfos=new ArrayList<Downloadinfo>();
			
			for (int i = 0; i < thread_count-1; i++) {
				
				downloadinfo=new Downloadinfo(i, i*range, (i+1)*range-1, filesize, title,id, url, locationpath);
				listDownloadinfos.add(downloadinfo);
			}
			downloadinfo=new Downloadinfo(thread_count-1, (thread_count-1)*range, filesize-1, filesize, title,id, url, locationpath);
			listDownloadinfos.add(downloadinfo);
			
			dao.addInfos(listDownloadinfos);
			
			// Spans the whole file and uses thread_count as its id, which no segment uses (they
			// are 0 to thread_count-1).
			info=new Downloadinfo(thread_count,0, filesize-1, filesize, title,id, url, locationpath);
			
		}else {
			
			// Resume path: segments come back with their saved progess, so each thread continues
			// mid-range.
			listDownloadinfos=dao.getInfos(url);
			info=new Downloadinfo();
			setDowninfo(info);
		}		
		down();
	}
	
	/**
	 * Writes by url and thread_id, the pair that identifies one segment row.
	 */
	private void Update(Downloadinfo loadinfo){
		dao.Update(loadinfo.url, loadinfo.thread_id, loadinfo.progess, loadinfo.status);
	}
}
