/*
 * Checks under Robolectric that SystemFunctions.copy puts its text on the system clipboard, where
 * it is read back as the first item of the application's primary clip.
 */
package com.dortetor.mainsupport.core.utils;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;

import com.dortetor.mainsupport.core.android.GlobalApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class SystemFunctionsTest {

	/** Copied text lands on the clipboard. */
	@Test
	public void copyToClipboard() {
		// The text mixes Chinese characters and digits, so the exact comparison also covers
		// non-ASCII characters.
		SystemFunctions.copy("订单 20150601");
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("订单 20150601", cm.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
