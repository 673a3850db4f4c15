package com.dortetor.mainsupport.core.net.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dortetor.mainsupport.core.android.GlobalApp;
import com.dortetor.mainsupport.core.net.download.FileDownloader.OnDownloadListener.DownloadStatus;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class FileDownloaderTest {

	private HttpServer server;
	private final byte[] content = new byte[3000];

	@Before
	public void setUp() throws Exception {
		// the DAO singleton keeps the first context it was given: start from this test's
		Field dao = DownloaderDao.class.getDeclaredField("mDao");
		dao.setAccessible(true);
		dao.set(null, null);
		for (int i = 0; i < content.length; i++)
			content[i] = (byte) i;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/files/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) {
				try {
					ex.sendResponseHeaders(200, content.length);
					OutputStream os = ex.getResponseBody();
					os.write(content);
					os.close();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void downloadsUrlIntoDownloadFolder() throws Exception {
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/app.bin?v=1";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileDownloader.class);
		intent.putExtra("url", new String[] { url });
		intent.putExtra("isNewAdded", false);
		Robolectric.buildService(FileDownloader.class, intent).create().startCommand(0, 1);

		DownloaderDao dao = DownloaderDao.getInstance(RuntimeEnvironment.getApplication());
		long end = System.currentTimeMillis() + 10000;
		ArrayList<DownloaderObject> rows = dao.getAllDownloadTask();
		while (rows.get(0).getDownloadStatus() != DownloadStatus.STATUS_DONE && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
			rows = dao.getAllDownloadTask();
		}
		DownloaderObject row = rows.get(0);
		assertEquals(DownloadStatus.STATUS_DONE, row.getDownloadStatus());
		assertEquals("app.bin", row.getFileName());
		assertEquals(content.length, row.getThreadDownloaded());
		File file = new File(row.getFilePath());
		assertEquals(new File(FileDownloader.mDownloadFolder, "app.bin"), file);
		assertArrayEquals(content, Files.readAllBytes(file.toPath()));
	}
}
