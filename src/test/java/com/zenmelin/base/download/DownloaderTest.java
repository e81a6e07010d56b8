/*
 * Robolectric tests for Downloader, which splits a file across threads that each fetch an HTTP
 * byte range into the same file and report Downloadinfo progress to a DownloadListener. serve
 * answers Range requests from a fixed random 300000-byte array. When gate is set, serve holds each
 * ranged response partway, so a download can be paused mid-file. The tests check a full
 * three-thread download, a second run on the finished file being refused with a toast, resuming a
 * paused download in a new Downloader, and the single error reported when the server is down.
 */
package com.zenmelin.base.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenmelin.base.Await;
import com.zenmelin.base.notice.DownloadListener;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
	/**
	 * Filled from a seed of 7 in setUp, so the content is the same on every run and can be
	 * compared byte for byte.
	 */
	private final byte[] bytes = new byte[300000];
	private HttpServer server;
	private String url;
	private File file;
	private Application app;
	/** 不为null时,每个分段请求先只发送一部分(各段不同),等它放行后再发送其余 */
	private volatile CountDownLatch gate;

	/** 记录进度与错误的监听 */
	private static class Recorder implements DownloadListener {
		/**
		 * Starts at -1 so a wait for the full length can't pass before the first report.
		 */
		final AtomicInteger progress = new AtomicInteger(-1);
		/**
		 * Counts sendSize calls; the pause test waits for one per thread.
		 */
		final AtomicInteger calls = new AtomicInteger();
		final List<Exception> errors = Collections.synchronizedList(new ArrayList<Exception>());
		Downloader downloader;
		/**
		 * When set, every sendSize call pauses the downloader before recording progress.
		 */
		boolean pauseOnSize;

		public void sendSize(Downloadinfo downloadinfo) {
			if (pauseOnSize) {
				downloader.pause();
			}
			// Keeps the latest reported progess; the tests wait for it to equal the whole length.
			progress.set(downloadinfo.progess);
			calls.incrementAndGet();
		}

		public void Error(Exception e) {
			errors.add(e);
		}
	}

	@Before
	public void setUp() throws Exception {
		new Random(7).nextBytes(bytes);
		app = RuntimeEnvironment.getApplication();
		file = new File(app.getCacheDir(), "down/file.bin");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool lets the ranged requests be served at once. Without it, one handler
		// blocked on gate would stall the others.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/file", this::serve);
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String range = exchange.getRequestHeaders().getFirst("Range");
		int start = 0, end = bytes.length - 1;
		if (range != null) {
			// Only the bytes=start-end form is expected. An end past the data is clamped to the
			// last byte.
			Matcher m = Pattern.compile("bytes=(\\d+)-(\\d+)").matcher(range);
			m.matches();
			start = Integer.parseInt(m.group(1));
			end = Math.min(Integer.parseInt(m.group(2)), bytes.length - 1);
			// A start past the end, such as 300000, gets 416 with no body.
			if (start > end) {
				exchange.sendResponseHeaders(416, -1);
				exchange.close();
				return;
			}
		}
		// The whole file gets 200 and a range gets 206, with the length of exactly the bytes sent.
		exchange.sendResponseHeaders(range == null ? 200 : 206, end - start + 1);
		try (OutputStream out = exchange.getResponseBody()) {
			// Read once into a local, so the test setting gate to null mid-request doesn't change
			// this response.
			CountDownLatch wait = gate;
			if (range != null && wait != null) {
				// The first block's size depends on the range start: a range at 0 sends 1000
				// bytes, and one at 100000 sends 1000 + 1000 = 2000, so each segment's first write
				// differs.
				int first = 1000 + start / 100;
				out.write(bytes, start, first);
				out.flush();
				// Waits at most 20 seconds for the test to count the gate down.
				wait.await(20, TimeUnit.SECONDS);
				// The rest of the range starts right after the block already sent.
				start += first;
			}
			out.write(bytes, start, end - start + 1);
		} catch (IOException | InterruptedException e) {
			// 客户端暂停后关闭了连接
		}
	}

	/**
	 * Starts a downloader for url on its own thread, with setTileid("file", "1"), and returns the
	 * listener holding it.
	 */
	private Recorder start(int threads) {
		Recorder recorder = new Recorder();
		recorder.downloader = new Downloader(file.getPath(), url, threads, app, recorder);
		recorder.downloader.setTileid("file", "1");
		new Thread(recorder.downloader).start();
		return recorder;
	}

	@Test
	public void downloadsWithThreeThreadsThenSaysItExists() throws Exception {
		Recorder recorder = start(3);
		Await.until(() -> recorder.progress.get() == bytes.length);
		// Still true once the download has completed, unlike after a pause.
		assertTrue(recorder.downloader.isDownloading());
		assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
		assertTrue(recorder.errors.isEmpty());

		Recorder again = new Recorder();
		// Run on the test thread with the same file and url; the finished file leads to a toast
		// instead of a new download.
		new Downloader(file.getPath(), url, 3, app, again).run();
		Await.until(() -> "下载已存在，无需下载！".equals(ShadowToast.getTextOfLatestToast()));
		// 已完毕的分段不再请求
		Thread.sleep(500);
		assertTrue(again.errors.isEmpty());
		assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));

		recorder.downloader.delete(url);
		// After delete, Findinfo returns true, the same value the unreachable test expects when no
		// segments were saved.
		assertTrue(new DownloadDao(app).Findinfo(url));
	}

	@Test
	public void pausedDownloadResumesInANewDownloader() throws Exception {
		// Set before starting, so every ranged request stops after its first block.
		gate = new CountDownLatch(1);
		Recorder first = new Recorder();
		first.pauseOnSize = true;
		first.downloader = new Downloader(file.getPath(), url, 3, app, first);
		new Thread(first.downloader).start();
		// 每个线程写完第一块后暂停返回
		Await.until(() -> first.calls.get() == 3);
		assertFalse(first.downloader.isDownloading());
		// Lets the held handlers finish; gate is cleared next so the second downloader's requests
		// are sent in one piece.
		gate.countDown();
		gate = null;

		// A new Downloader on the same file and url must finish it byte for byte, so resumed
		// ranges land at the right offsets.
		Recorder second = start(3);
		Await.until(() -> second.progress.get() == bytes.length);
		assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
		assertTrue(first.errors.isEmpty() && second.errors.isEmpty());
	}

	@Test
	public void unreachableUrlReportsError() throws Exception {
		// Stopped before the run, so the connection is refused.
		server.stop(0);
		Recorder recorder = new Recorder();
		// Run on the test thread, so all errors are in place when it returns.
		new Downloader(file.getPath(), url, 2, app, recorder).run();
		// 取不到文件大小时只报错,不保存分段也不开始下载
		assertEquals(1, recorder.errors.size());
		assertTrue(new DownloadDao(app).Findinfo(url));
	}
}
