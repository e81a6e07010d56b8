/*
 * Robolectric tests for HttpClient.get and HttpRequestParams against a local HttpServer. Its /echo
 * context answers with the X-Token header and the decoded query. The listener records each
 * callback as a string in events, and the get helper clears the list, sends q with a non-ASCII
 * value and waits for start, a result and finish. The tests check the callback sequence on
 * success, 404, a refused connection and a server that closes without answering. They also check
 * that with recordbool a previously kept text under /mnt/sdcard/chakeshe is delivered instead of
 * the error, and how params are encoded.
 */
package com.zenmelin.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.sun.net.httpserver.HttpServer;
import com.zenmelin.base.Await;
import com.zenmelin.base.notice.HttpRequestListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
	private static final String NET_ERROR = "请查看您的网络是否畅通或请求网址不存在！";
	private HttpServer server;
	private String base;
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	private final HttpRequestListener listener = new HttpRequestListener() {
		public void OnStart() { events.add("start"); }
		public void OnError(String error) { events.add("error:" + error); }
		public void OnSuccess(String datas, String requestName) { events.add("success:" + requestName + ":" + datas); }
		public void OnFinish() { events.add("finish"); }
	};

	@Before
	public void setUp() throws Exception {
		// Marks external storage as mounted before each test; the tests expect response text to be
		// kept under /mnt/sdcard/chakeshe.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			// getQuery decodes percent escapes but keeps '+', so the space sent as '+' comes back
			// as q=中+文.
			byte[] body = (exchange.getRequestHeaders().getFirst("X-Token") + "|"
					+ exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void get(String url, String name, boolean recordbool) throws InterruptedException {
		events.clear();
		HttpRequestParams params = new HttpRequestParams();
		params.put("q", "中 文");
		new HttpClient().get(url, name, params, listener, Collections.singletonMap("X-Token", "t1"), recordbool);
		// Three is the count each test expects: start, one result, then finish.
		Await.until(() -> events.contains("finish") && events.size() >= 3);
	}

	@Test
	public void getSendsHeadersAndParamsAndKeepsTheBody() throws Exception {
		// A successful body is also kept in a file named after the request. It is deleted first so
		// the wait below sees this run's write.
		File kept = new File("/mnt/sdcard/chakeshe/echo_get.txt");
		kept.delete();
		get(base + "/echo", "echo_get", false);
		assertEquals(Arrays.asList("start", "success:echo_get:t1|q=中+文", "finish"), events);
		// 参数值不写入日志
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, String.valueOf(item.msg).contains("中 文"));
		}
		// The kept file is waited on separately from the callbacks.
		Await.until(() -> kept.length() > 0);
		assertEquals("t1|q=中+文", new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
		kept.delete();
	}

	@Test
	public void failuresGiveTheErrorOrWithRecordTheKeptText() throws Exception {
		get(base + "/missing", "missing", false);
		// A 404 gives the same network error as a refused connection.
		assertEquals(Arrays.asList("start", "error:" + NET_ERROR, "finish"), events);

		server.stop(0);
		get(base + "/echo", "refused", false);
		assertEquals(Arrays.asList("start", "error:" + NET_ERROR, "finish"), events);

		// With recordbool, a failed request reads the kept file for "refused" and passes it to
		// OnSuccess. The events are compared as sets, so order is not checked.
		File kept = new File("/mnt/sdcard/chakeshe/refused.txt");
		kept.getParentFile().mkdirs();
		Files.write(kept.toPath(), "上次的数据".getBytes(StandardCharsets.UTF_8));
		get(base + "/echo", "refused", true);
		// Deleted straight away, so the next call finds no kept file.
		kept.delete();
		assertEquals(new HashSet<String>(Arrays.asList("start", "success:refused:上次的数据", "finish")), new HashSet<String>(events));
		// 没有缓存时只报错,不回调空内容
		get(base + "/echo", "refused", true);
		assertEquals(new HashSet<String>(Arrays.asList("start", "error:" + NET_ERROR, "finish")), new HashSet<String>(events));

		// 服务器读完请求不作应答就断开,重试用尽后同样报错并结束
		ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			try {
				while (true) {
					try (Socket socket = silent.accept()) {
						BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
						// Reads up to the blank line that ends the headers. A null at end of
						// stream throws, which ends the thread.
						while (!in.readLine().isEmpty()) {
						}
					}
				}
			} catch (Exception e) {
				// 测试结束关闭
			}
		}).start();
		get("http://127.0.0.1:" + silent.getLocalPort() + "/", "silent", false);
		// Closing makes accept throw, which ends the thread.
		silent.close();
		assertEquals(Arrays.asList("start", "error:" + NET_ERROR, "finish"), events);
	}

	@Test
	public void paramsDropNullsAndGiveAFormBody() throws Exception {
		HttpRequestParams params = new HttpRequestParams();
		// A null key and a null value are both dropped, while an empty value stays as "empty=".
		// The non-ASCII value is percent-encoded as UTF-8 with '+' for the space.
		params.put(null, "x");
		params.put("gone", null);
		params.put("name", "张 三");
		params.put("empty", "");
		assertEquals(new HashSet<String>(Arrays.asList("name=%E5%BC%A0+%E4%B8%89", "empty=")),
				new HashSet<String>(Arrays.asList(EntityUtils.toString(params.getEntity("UTF-8")).split("&"))));
		// The entity is sent as a URL-encoded form.
		assertTrue(params.getEntity("UTF-8").getContentType().getValue().startsWith("application/x-www-form-urlencoded"));
	}
}
