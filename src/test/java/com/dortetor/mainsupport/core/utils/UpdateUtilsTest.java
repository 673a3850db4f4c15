/*
 * Tests UpdateUtils against the app's shared preferences and a local HTTP server. haveNewVersion
 * compares the code stored under Constants.VRESION_CODE with the installed one and records an
 * update under Constants.HAVE_NEW_VERSION. downloadApk fetches from the URL in the system property
 * shubaobao.update_url and starts an activity whose data path is the saved file. The test polls
 * for that start with ShopTestSupport.waitFor and then compares the saved file byte for byte.
 */
package com.dortetor.mainsupport.core.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.calvono.shubaobao.ShopTestSupport;
import com.dortetor.mainsupport.core.SharedPreference;
import com.dortetor.mainsupport.core.android.GlobalApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class UpdateUtilsTest {

	/**
	 * Only a stored version code newer than the installed one (1) is an update, and it is
	 * remembered; an unknown one (0) is none, also when the user asked.
	 */
	@Test
	public void newerVersionIsAnUpdate() {
		Context context = RuntimeEnvironment.getApplication();
		assertFalse(UpdateUtils.haveNewVersion(context, true));
		// This code equals the installed one, so it is not newer: the answer is false and the flag
		// stays unset.
		SharedPreference.putInt(Constants.VRESION_CODE, 1);
		assertFalse(UpdateUtils.haveNewVersion(context, false));
		assertFalse(GlobalApp.getSpBoolean(Constants.HAVE_NEW_VERSION, false));

		SharedPreference.putInt(Constants.VRESION_CODE, 3);
		assertTrue(UpdateUtils.haveNewVersion(context, false));
		assertTrue(GlobalApp.getSpBoolean(Constants.HAVE_NEW_VERSION, false));
	}

	/** The APK comes from shubaobao.update_url, and the install intent names the file it was saved in. */
	@Test
	public void installsTheDownloadedApk() throws Exception {
		byte[] apk = { 1, 2, 3 };
		// Port 0 lets the system pick a free port, which is read back through getAddress to build
		// the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			ex.sendResponseHeaders(200, apk.length);
			ex.getResponseBody().write(apk);
			ex.close();
		});
		server.start();
		System.setProperty("shubaobao.update_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/new.apk");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		UpdateUtils.downloadApk(screen);
		// Peeking leaves the intent queued, so getNextStartedActivity below still returns it.
		ShopTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		File saved = new File(shadowOf(screen).getNextStartedActivity().getData().getPath());
		// The three bytes served must match the saved file exactly.
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		System.clearProperty("shubaobao.update_url");
		server.stop(0);
	}
}
