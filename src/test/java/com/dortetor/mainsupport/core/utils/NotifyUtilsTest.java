/*
 * Robolectric tests for NotifyUtils. The NotificationManager it keeps in a private static field is
 * read by reflection and wrapped in its shadow. Notifications posted through notify and
 * notifyDownload are then found and inspected for titles, texts and content intents. Both tests
 * share that one manager, so counts are taken relative to what is already posted.
 */
package com.dortetor.mainsupport.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dortetor.mainsupport.core.android.GlobalApp;
import com.dortetor.mainsupport.core.net.download.FileDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class NotifyUtilsTest {

	/** The manager NotifyUtils took from the application when it was first loaded. */
	private static ShadowNotificationManager manager() throws Exception {
		// The field is static, so it is read with a null receiver.
		Field f = NotifyUtils.class.getDeclaredField("mManager");
		f.setAccessible(true);
		return shadowOf((NotificationManager) f.get(null));
	}

	/** A simple notification carries its title and text, each posting a new one; without a pending intent a tap opens nothing. */
	@Test
	public void notifyPostsTitleAndText() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
		ShadowNotificationManager nm = manager();
		// Counting from the current size keeps the check valid whatever was posted earlier.
		int before = nm.size();
		NotifyUtils.notify("ticker", android.R.drawable.stat_sys_download_done, "Title", "Text", pi);
		assertEquals(before + 1, nm.size());
		Notification n = null;
		// The notification is found by identity of its content intent, since its id is not known
		// here.
		for (Notification posted : nm.getAllNotifications())
			if (posted.contentIntent == pi)
				n = posted;
		assertEquals("Title", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Text", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		NotifyUtils.notify("ticker", android.R.drawable.stat_sys_download_done, "No tap", "Text", null);
		// With no intent to match, the second notification is found by its title.
		for (Notification posted : nm.getAllNotifications())
			if ("No tap".equals(posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString()))
				n = posted;
		// Even when null is passed, the notification carries a content intent holding a saved
		// Intent.
		assertNotNull(shadowOf(n.contentIntent).getSavedIntent());
	}

	/** Download progress replaces one notification; when finished, a tap broadcasts the file to open. */
	@Test
	public void downloadProgressThenOpenFile() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ShadowNotificationManager nm = manager();
		NotifyUtils.notifyDownload(context, 7, "a.apk", "1KB/2KB", "1KB/s", false);
		// Both calls use id 7, so the second replaces the first and getNotification(7) returns the
		// finished one.
		NotifyUtils.notifyDownload(context, 7, "a.apk", "2KB/2KB", "0KB/s", true);
		Notification n = nm.getNotification(7);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertTrue(shadowOf(n.contentIntent).isBroadcastIntent());
		assertEquals("com.intent.fpa.ACTION_OPEN_FILE", open.getAction());
		// A finished download's tap is a broadcast carrying the open-file action and the file's
		// path under the download folder, e.g. mDownloadFolder + /a.apk.
		assertEquals(FileDownloader.mDownloadFolder + "/a.apk", open.getStringExtra("path"));
	}
}
