/*
 * Runs the FileDownloader service end to end against a local HttpServer that streams a 3000-byte
 * pattern, and checks each task's row through DownloaderDao. The volatile fields step, gap, cut
 * and go control the stream for each test, because the handler runs on server threads while the
 * test thread changes them. Every test starts with freshProcess, so no downloader, queue or
 * observer carries over from an earlier test. start enqueues URLs through the public API and
 * passes the resulting intent to one reused service. Most waits poll the database through
 * ShopTestSupport.waitFor.
 */
package com.dortetor.mainsupport.core.net.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.calvono.shubaobao.ShopTestSupport;
import com.dortetor.mainsupport.R;
import com.dortetor.mainsupport.activity.DownloaderList;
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
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class FileDownloaderTest {

	private HttpServer server;
	/**
	 * setUp fills it with (byte) i, so a chunk written at the wrong offset usually fails
	 * assertArrayEquals.
	 */
	private final byte[] content = new byte[3000];
	/** The server sends step bytes at a time, gap ms apart, holds at byte 1000 until go and closes at cut. */
	private volatile int step = 1000, gap, cut = content.length;
	/**
	 * A count of zero never blocks; tests that need a hold point put in a latch of one and count
	 * it down.
	 */
	private volatile CountDownLatch go = new CountDownLatch(0);

	/** What a fresh process has: no downloader, queue, observer or DAO (it keeps its first context). */
	private static void freshProcess() throws Exception {
		for (String name : new String[] { "mDownloader", "mDownQueue", "mObserver", "mDao" }) {
			// mDao is a static field of DownloaderDao and the others are statics of
			// FileDownloader; Field.set with a null target writes the static field.
			Field f = (name.equals("mDao") ? DownloaderDao.class : FileDownloader.class).getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	@Before
	public void setUp() throws Exception {
		// Waits until ShopTestSupport reports settled before the statics are cleared.
		ShopTestSupport.waitFor(ShopTestSupport::settled);
		freshProcess();
		for (int i = 0; i < content.length; i++)
			content[i] = (byte) i;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/files/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) {
				try {
					// The full length is declared even when cut ends the stream early, so a short
					// stream reads as an early close, not a complete response.
					ex.sendResponseHeaders(200, content.length);
					OutputStream os = ex.getResponseBody();
					// The hold fires only if some i equals 1000, which holds for steps of 1000 and
					// 100, and cut must be a multiple of step so that no write runs past content.
					for (int i = 0; i < cut; i += step) {
						if (i == 1000)
							go.await(10, TimeUnit.SECONDS);
						os.write(content, i, step);
						os.flush();
						Thread.sleep(gap);
					}
					os.close();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		// A cached pool serves several downloads at once, whereas the default executor handles
		// exchanges one at a time, which would stall the tests that fill two slots.
		server.setExecutor(Executors.newCachedThreadPool());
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
		// Builds the service straight from an intent with isNewAdded false, without calling
		// download().
		Robolectric.buildService(FileDownloader.class, intent).create().startCommand(0, 1);

		DownloaderDao dao = DownloaderDao.getInstance(RuntimeEnvironment.getApplication());
		long end = System.currentTimeMillis() + 10000;
		ArrayList<DownloaderObject> rows = dao.getAllDownloadTask();
		// Polls for up to ten seconds and idles the main looper 10 ms each round, so callbacks the
		// service posted there can run.
		while (rows.get(0).getDownloadStatus() != DownloadStatus.STATUS_DONE && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
			rows = dao.getAllDownloadTask();
		}
		DownloaderObject row = rows.get(0);
		assertEquals(DownloadStatus.STATUS_DONE, row.getDownloadStatus());
		assertEquals("app.bin", row.getFileName());
		assertEquals(content.length, row.getThreadDownloaded());
		File file = new File(row.getFilePath());
		// The name comes from the last URL segment with ?v=1 dropped.
		assertEquals(new File(FileDownloader.mDownloadFolder, "app.bin"), file);
		assertArrayEquals(content, Files.readAllBytes(file.toPath()));
	}

	private String url(String name) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name;
	}

	private FileDownloader service;

	/** Downloads as an app does, then runs the service the call started (one service, as on a device). */
	private void start(String... urls) {
		// download is expected to call startService; the shadow only records that intent, so it is
		// fetched and run by hand here.
		FileDownloader.getInstance().download(RuntimeEnvironment.getApplication(), urls);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Later calls reuse the first service, so queued tasks share one instance, as they would
		// on a device.
		if (service == null)
			service = Robolectric.buildService(FileDownloader.class, started).create().get();
		service.onStartCommand(started, 0, 1);
	}

	/**
	 * Reads the rows again on every call, so each waitFor check sees current database state; it
	 * returns null if no row has the URL.
	 */
	private static DownloaderObject row(String url) {
		for (DownloaderObject row : DownloaderDao.getInstance(RuntimeEnvironment.getApplication()).getAllDownloadTask())
			if (url.equals(row.getDownPath()))
				return row;
		return null;
	}

	/**
	 * In a fresh process, a task starts whenever fewer than two run, a finished file downloaded
	 * again with new ones is reported as there (an error) rather than fetched again while the new
	 * ones finish, a finished file tapped in the list opens once, and a task is deleted with its
	 * file.
	 */
	@Test
	public void tasksStartInTurnAndFinishedFilesStay() throws Exception {
		String a = url("a.bin"), b = url("b.bin"), c = url("c.bin"), d = url("d.bin"), e = url("e.bin");
		start(a, b);
		ShopTestSupport.waitFor(() -> row(a).getDownloadStatus() == DownloadStatus.STATUS_DONE
				&& row(b).getDownloadStatus() == DownloadStatus.STATUS_DONE);
		start(c);
		ShopTestSupport.waitFor(() -> row(c).getDownloadStatus() == DownloadStatus.STATUS_DONE);
		// a has already finished, so its new request is expected to end in STATUS_ERROR while d
		// and e download.
		start(a, d, e);
		ShopTestSupport.waitFor(() -> row(a).getDownloadStatus() == DownloadStatus.STATUS_ERROR
				&& row(d).getDownloadStatus() == DownloadStatus.STATUS_DONE && row(e).getDownloadStatus() == DownloadStatus.STATUS_DONE);
		ShopTestSupport.waitFor(ShopTestSupport::settled);
		assertEquals(DownloadStatus.STATUS_DONE, row(d).getDownloadStatus());
		ListView list = Robolectric.buildActivity(DownloaderList.class).setup().get().findViewById(R.id.test_download_list);
		// The row at position 2 is expected to be a finished file, since a tap on it opens
		// ACTION_VIEW.
		list.performItemClick(null, 2, 0);
		ShopTestSupport.waitFor(ShopTestSupport::settled);
		assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		// A second started activity would mean the tap opened the file twice.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		File file = new File(row(a).getFilePath());
		int id = row(a).getTaskId();
		// Clearing the statics again makes deleteTask run with no downloader or DAO in memory.
		freshProcess();
		FileDownloader.getInstance().deleteTask(RuntimeEnvironment.getApplication(), id);
		assertFalse(file.exists());
	}

	/** A download paused after new bytes came and then resumed ends with the served bytes. */
	@Test
	public void pausedAndResumedFileIsWhole() throws Exception {
		// Holds the stream at byte 1000, so the pause lands in the middle of the download.
		go = new CountDownLatch(1);
		String a = url("a.bin");
		start(a);
		ShopTestSupport.waitFor(() -> row(a).getThreadDownloaded() == 1000);
		FileDownloader.getInstance().pause(row(a).getTaskId());
		go.countDown();
		// Once the latch opens, bytes already in flight are expected to be recorded past 1000 even
		// though the task is paused, and resume must go on from that count and still produce an
		// exact copy.
		ShopTestSupport.waitFor(() -> row(a).getThreadDownloaded() > 1000);
		FileDownloader.getInstance().resume(RuntimeEnvironment.getApplication(), row(a).getTaskId());
		ShopTestSupport.waitFor(() -> row(a).getDownloadStatus() == DownloadStatus.STATUS_DONE);
		assertArrayEquals(content, Files.readAllBytes(new File(row(a).getFilePath()).toPath()));
	}

	/** The list shows the speed of a download slower than a byte a millisecond (about 500 B/s). */
	@Test
	public void listShowsSlowSpeed() {
		// 100-byte chunks every 200 ms come to about 500 B/s.
		step = 100;
		gap = 200;
		String a = url("a.bin");
		start(a);
		ActivityController<DownloaderList> closed = Robolectric.buildActivity(DownloaderList.class).setup();
		ListView list = closed.get().findViewById(R.id.test_download_list);
		ShopTestSupport.waitFor(() -> ((DownloaderObject.DownloadInformation) list.getAdapter().getItem(0)).getSpeed() != null);
		// A speed other than "0.0B/s" shows that slow rates are not rounded down to zero.
		assertNotEquals("0.0B/s", ((DownloaderObject.DownloadInformation) list.getAdapter().getItem(0)).getSpeed());
		// A list closed and opened again: only the open one hears the end.
		closed.pause().stop().destroy();
		ListView open = Robolectric.buildActivity(DownloaderList.class).setup().get().findViewById(R.id.test_download_list);
		// With no delay the rest of the stream arrives quickly.
		gap = 0;
		ShopTestSupport.waitFor(() -> status(open) == DownloadStatus.STATUS_DONE);
		// The destroyed list's adapter is expected to keep its earlier status.
		assertNotEquals(DownloadStatus.STATUS_DONE, status(list));
	}

	private static DownloadStatus status(ListView list) {
		return ((DownloaderObject.DownloadInformation) list.getAdapter().getItem(0)).getDownloadStatus();
	}

	/** A download whose server closes the stream early ends in an error. */
	@Test
	public void cutStreamIsAnError() {
		// The server closes after 1000 of the 3000 bytes it declared.
		cut = 1000;
		String a = url("a.bin");
		start(a);
		ShopTestSupport.waitFor(() -> row(a).getDownloadStatus() == DownloadStatus.STATUS_ERROR);
	}

	/** A download folder that cannot be made ends the task in an error. */
	@Test
	public void unmadeFolderIsAnError() throws Exception {
		String folder = FileDownloader.mDownloadFolder;
		File blocker = File.createTempFile("download", null);
		blocker.deleteOnExit();
		// A regular file stands where the parent directory should be, so the folder under it
		// cannot be created.
		FileDownloader.mDownloadFolder = blocker.getPath() + "/sub";
		try {
			String a = url("a.bin");
			start(a);
			ShopTestSupport.waitFor(() -> row(a).getDownloadStatus() == DownloadStatus.STATUS_ERROR);
			ShopTestSupport.waitFor(ShopTestSupport::settled);
		} finally {
			// Restores the static folder so that later tests download to the usual place.
			FileDownloader.mDownloadFolder = folder;
		}
	}

	/** A stopped download writes no more, and its slot goes to the queued one. */
	@Test
	public void stoppedTaskFreesItsSlot() {
		go = new CountDownLatch(1);
		String a = url("a.bin"), b = url("b.bin"), c = url("c.bin");
		// a and b take both slots and are held at 1000, while c waits in the queue until a stops.
		start(a, b, c);
		ShopTestSupport.waitFor(() -> row(a).getThreadDownloaded() == 1000 && row(b).getThreadDownloaded() == 1000);
		FileDownloader.getInstance().stop(row(a).getTaskId());
		ShopTestSupport.waitFor(() -> row(c).getThreadDownloaded() == 1000);
		go.countDown();
		ShopTestSupport.waitFor(() -> row(b).getDownloadStatus() == DownloadStatus.STATUS_DONE
				&& row(c).getDownloadStatus() == DownloadStatus.STATUS_DONE);
		assertEquals(DownloadStatus.STATUS_STOP, row(a).getDownloadStatus());
		// a stays at 1000 after the latch opens, so the stopped task wrote nothing more.
		assertEquals(1000, row(a).getThreadDownloaded());
	}

	/** The system restarting the killed service passes no intent. */
	@Test
	public void restartsWithoutIntent() {
		// Passes a null intent; the test passes as long as onStartCommand does not throw.
		Robolectric.buildService(FileDownloader.class).create().get().onStartCommand(null, 0, 1);
	}
}
