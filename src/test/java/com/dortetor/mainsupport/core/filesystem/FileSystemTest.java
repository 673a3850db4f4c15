/*
 * Tests FileSystem's file helpers inside a temporary folder. It covers creating, reading, copying
 * and deleting files, appending text, building a JSON file step by step, and the UUID helper. It
 * also covers the stream copy used for update downloads, which reports progress and starts the APK
 * install only when the whole length arrived. setUp points the static FileSystem.path at the
 * temporary root and marks external storage mounted.
 */
package com.dortetor.mainsupport.core.filesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.calvono.shubaobao.ShopTestSupport;
import com.dortetor.mainsupport.core.android.GlobalApp;
import com.dortetor.mainsupport.core.utils.UpdateUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class FileSystemTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private String root;

	@Before
	public void setUp() {
		// The trailing slash matters because folder names are appended to this root, giving root +
		// notes/a.txt below.
		root = tmp.getRoot().getAbsolutePath() + "/";
		FileSystem.path = root;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static byte[] bytes(String s) throws Exception {
		return s.getBytes("UTF-8");
	}

	/** A file made from a stream is read back with its lines joined, and copied into another file. */
	@Test
	public void createReadAndCopy() throws Exception {
		File f = FileSystem.createNewFile("notes", "a.txt", new ByteArrayInputStream(bytes("ab\ncd\n")));
		assertEquals(root + "notes/a.txt", FileSystem.getFilePath(f));
		// readFile joins lines without their breaks, so ab and cd read back as abcd, while the
		// byte copy below keeps the breaks.
		assertEquals("abcd", FileSystem.readFile("notes", "a.txt"));

		File copy = FileSystem.createNewFile(root + "copy", "b.txt");
		// copyFile takes the target path first and the source second.
		FileSystem.copyFile(copy.getPath(), f.getPath());
		assertEquals("ab\ncd\n", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));

		FileSystem.deleteFile("notes", "a.txt");
		// After the delete, both getFile and readFile return null.
		assertNull(FileSystem.getFile("notes", "a.txt"));
		assertNull(FileSystem.readFile("notes", "a.txt"));
	}

	/** Appending or overwriting text, and a JSON file written fragment by fragment. */
	@Test
	public void appendOverwriteAndMakeJson() throws Exception {
		FileSystem.addContentToFile("t", "log.txt", "one", false);
		// true appends to the file and false replaces its content.
		FileSystem.addContentToFile("t", "log.txt", "two", true);
		assertEquals("onetwo", FileSystem.readFile("t", "log.txt"));
		FileSystem.addContentToFile("t", "log.txt", "three", false);
		assertEquals("three", FileSystem.readFile("t", "log.txt"));

		// Running the whole sequence twice still leaves one object. The first call, with append
		// false, starts the file anew.
		for (int round = 0; round < 2; round++) {
			FileSystem.makeJson("j", "m.json", null, null, 0, false);
			FileSystem.makeJson("j", "m.json", "a", "1", 1, true);
			FileSystem.makeJson("j", "m.json", "o", null, 2, false);
			FileSystem.makeJson("j", "m.json", null, null, 3, false);
			FileSystem.makeJson("j", "m.json", "b", "2", 1, false);
			FileSystem.makeJson("j", "m.json", null, null, 4, false);
			FileSystem.makeJson("j", "m.json", null, null, 4, false);
		}
		assertEquals("{'a':'1','o':{'b':'2'}}", FileSystem.readFile("j", "m.json"));

		// The same number always gives the same 32-character id, and different numbers give
		// different ids.
		assertEquals(FileSystem.getUUID(420100), FileSystem.getUUID(420100));
		assertTrue(!FileSystem.getUUID(420100).equals(FileSystem.getUUID(110000)));
		assertEquals(32, FileSystem.getUUID(420100).length());
	}

	/** The stream copy with progress (an update download) reports 100 % and then asks to install the APK. */
	@Test
	public void streamCopyReportsProgressThenInstalls() throws Exception {
		byte[] data = new byte[5000];
		// UpdateUtils.len is the length the copy expects. Receiving all 5000 bytes is what lets
		// the install start.
		UpdateUtils.len = data.length;
		final AtomicInteger last = new AtomicInteger(-1);
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		FileSystem.createNewFile(screen, "download", "u.apk", new ByteArrayInputStream(data),
				new OnProgressChangedListener() {
					@Override
					public void onProgressChanged(int count) {
						last.set(count);
					}
				});
		Intent install = null;
		long end = System.currentTimeMillis() + 10000;
		// Idles the main looper 10 ms at a time, for at most ten seconds, until the install intent
		// shows up, because the copy runs on its own threads.
		while (install == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
			install = shadowOf(screen).getNextStartedActivity();
		}
		assertEquals(100, last.get());
		assertEquals(5000, new File(root + "download/u.apk").length());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	/** A download that ends short of its length is not installed, and its progress watcher stops. */
	@Test
	public void shortDownloadIsNotInstalled() throws Exception {
		// 3000 of 5000 bytes is 60 %, the last progress reported. The test waits for that value
		// and for the copy threads to end, then checks that no install began.
		UpdateUtils.len = 5000;
		final AtomicInteger last = new AtomicInteger(-1);
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		FileSystem.createNewFile(screen, "download", "u.apk", new ByteArrayInputStream(new byte[3000]), last::set);
		ShopTestSupport.waitFor(() -> last.get() == 60 && !downloading());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	/** A thread of FileSystem's stream copy (the copy or its progress watcher) is still running. */
	private static boolean downloading() {
		// Scans every live thread's stack for a frame in one of FileSystem's inner classes, whose
		// names start with FileSystem$.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().startsWith(FileSystem.class.getName() + "$"))
					return true;
		return false;
	}
}
