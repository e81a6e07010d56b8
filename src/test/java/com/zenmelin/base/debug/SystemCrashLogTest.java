/*
 * Robolectric tests for SystemCrashLog. Once installed, it handles uncaught exceptions by writing
 * a local log, sending mail through an EmailListener, uploading a report, and then passing the
 * throwable to the default handler set before init. A local HttpServer receives the upload and
 * records its decoded query. The seen list collects the mail subject, the upload query and the
 * handed-on exception in arrival order, and the test checks that order. A second test checks that
 * nothing is written when storage is not mounted.
 */
package com.zenmelin.base.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;
import com.zenmelin.base.http.UploadServerRunnable;
import com.zenmelin.base.util.ManagerUtils;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemCrashLogTest {
	/**
	 * Synchronized because the crash thread and the server thread add to it while the test thread
	 * reads it.
	 */
	private final List<Object> seen = Collections.synchronizedList(new ArrayList<Object>());

	@After
	public void tearDown() {
		// Resets the JVM-wide default handler so the one set in the test can't reach later tests.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void crashIsLoggedMailedUploadedAndHandedOn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "chakeshe/" + ManagerUtils.getProgramName(app));
		dir.mkdirs();
		// Creates 101 old files, old_0 to old_100. The assertion below expects only the new log
		// file to remain afterwards.
		for (int i = 0; i <= 100; i++) {
			new File(dir, "old_" + i + ".txt").createNewFile();
		}
		// Port 0 picks a free port, read back below to build the upload address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/crash", exchange -> {
			seen.add("upload:" + URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8"));
			// A length of 2 matches the "ok" body written next.
			exchange.sendResponseHeaders(200, 2);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write("ok".getBytes());
			}
		});
		server.start();
		// Sends crash uploads to this server's /crash path.
		UploadServerRunnable.setRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/crash", "crash");
		// Set before init, so this lambda is the handler the crash is expected to be handed on to
		// last.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> seen.add(ex));
		SystemCrashLog.setEmailListener((subject, ex) -> seen.add("mail:" + subject));
		// With all three flags true, the test expects mail, upload and local log all to happen.
		SystemCrashLog.init(app, true, true, true);

		RuntimeException boom = new IllegalStateException("boom");
		// Thrown on its own thread so it reaches the default handler. The handler runs on that
		// thread before it ends, so after join everything in seen is in place.
		Thread thread = new Thread(() -> { throw boom; });
		thread.start();
		thread.join();

		// 本地记录与上传都完成后才交给原处理器
		String subject = ManagerUtils.getProgramName(app) + "-" + app.getPackageName() + "-发生了一个崩溃";
		// The subject is the app label, then the package name, then a fixed suffix, joined by "-".
		assertEquals("mail:" + subject, seen.get(0));
		String upload = (String) seen.get(1);
		// The upload query carries subject and content parameters. The content begins with device
		// details and holds the stack trace, hence the test class name.
		assertTrue(upload, upload.startsWith("upload:") && upload.contains("subject=" + subject)
				&& upload.contains("content=手机类型:") && upload.contains("SystemCrashLogTest"));
		// The very same throwable object must reach the earlier handler.
		assertSame(boom, seen.get(2));

		assertEquals(1, dir.list().length);
		File log = dir.listFiles()[0];
		assertTrue(log.getName().matches("log_\\d+\\.txt"));
		String text = read(log);
		// The log holds the exception's toString and its message as key;value lines, followed by
		// the stack trace.
		assertTrue(text.contains("exception-Class;java.lang.IllegalStateException: boom\nexception-Message;boom\n")
				&& text.contains("SystemCrashLogTest"));
		server.stop(0);
	}

	@Test
	public void noReportWithoutStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Run directly with a folder name used nowhere else, so the folder can't already exist;
		// with storage removed, no folder may be created.
		new LocalLogRunnable(new RuntimeException("x"), "unmounted").run();
		assertFalse(new File(Environment.getExternalStorageDirectory(), "chakeshe/unmounted").exists());
	}
}
