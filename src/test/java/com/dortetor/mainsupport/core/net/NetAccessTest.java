/*
 * Runs NetAccess against a local HttpServer, so every request goes through a real HTTP exchange.
 * The handler sends back the method, the raw query and the URL-decoded body as one line of text.
 * Each assertion can then read from that line how NetAccess built the request. A new server starts
 * before each test and stops after it, and base holds its address.
 */
package com.dortetor.mainsupport.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.dortetor.mainsupport.core.android.GlobalApp;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class NetAccessTest {

	private HttpServer server;
	private String base;

	/** Echoes "METHOD query body"; /missing answers 404, /file names its file in a header. */
	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) {
				try {
					InputStream in = ex.getRequestBody();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					for (int n; (n = in.read(buf)) != -1;)
						body.write(buf, 0, n);
					String path = ex.getRequestURI().getPath();
					if (path.equals("/file"))
						ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"report.pdf\"");
					// getRawQuery returns null when there is no query, which is why the POST case
					// expects the word null.
					byte[] out = (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " "
							+ URLDecoder.decode(body.toString("UTF-8"), "UTF-8")).getBytes("UTF-8");
					// The declared length must equal out.length, or the client would get a cut-off
					// or hanging body.
					ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, out.length);
					OutputStream os = ex.getResponseBody();
					os.write(out);
					os.close();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void requestGetAndPostParams() throws Exception {
		List<BasicNameValuePair> params = Arrays.asList(new BasicNameValuePair("name", "宝宝 1"),
				new BasicNameValuePair("page", "2"));
		// An empty parameter list is expected to give a GET that keeps the URL's own query and has
		// an empty body, hence the trailing space.
		assertEquals("GET a=1 ", NetAccess.request(NetAccess.getHttpClient(), base + "/api?a=1",
				new ArrayList<BasicNameValuePair>()));
		// Non-empty parameters with no method are expected to go as a POST form body, and the echo
		// decodes it, so the non-ASCII text and the space come back as they were sent.
		assertEquals("POST null name=宝宝 1&page=2", NetAccess.request(NetAccess.getHttpClient(), base + "/api", params));
		// With GET forced, the parameters move into the query as UTF-8 percent-encoding with + for
		// the space, and the raw query shows this undecoded.
		assertEquals("GET name=%E5%AE%9D%E5%AE%9D+1&page=2 ",
				NetAccess.request(NetAccess.getHttpClient(), "GET", base + "/api", params));
	}

	@Test
	public void requestErrorPaths() throws Exception {
		// A 404 is expected to return null rather than throw.
		assertNull(NetAccess.request(NetAccess.getHttpClient(), base + "/missing", null));
		// With the server gone the connection is refused, and NetAccess is expected to pass on the
		// IOException.
		server.stop(0);
		try {
			NetAccess.request(NetAccess.getHttpClient(), base + "/api", null);
			throw new AssertionError("no IOException");
		} catch (java.io.IOException expected) {
		}
	}

	@Test
	public void connectionAndFileName() throws Exception {
		HttpURLConnection con = NetAccess.requestConnection(base + "/file", null);
		con.setRequestProperty("Range", "bytes=0-");
		// The Content-Disposition filename takes priority over the URL path.
		assertEquals("report.pdf", NetAccess.getFileName(con, base + "/file"));
		HttpURLConnection plain = NetAccess.requestConnection(base + "/dl/app%201.apk?v=2", null);
		// Without that header the name is the last path segment, percent-decoded, with the query
		// removed.
		assertEquals("app 1.apk", NetAccess.getFileName(plain, base + "/dl/app%201.apk?v=2"));
		// An empty last segment falls back to "download".
		assertEquals("download", NetAccess.getFileName(NetAccess.requestConnection(base + "/", null), base + "/"));
	}
}
