/*
 * Robolectric tests for DialogUtils' loading UI. A shared dialog is loaded, reloaded with new
 * text, made non-cancelable and unloaded, with ShadowDialog reporting the latest dialog. A
 * floating loading view is added to and removed from the window manager, with root windows counted
 * through WindowManagerGlobal's view root names.
 */
package com.dortetor.mainsupport.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.dortetor.mainsupport.R;
import com.dortetor.mainsupport.core.android.GlobalApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class DialogUtilsTest {

	/**
	 * The shared loading dialog shows its message, is reused while showing, stays on Back when
	 * not cancelable, and unloads.
	 */
	@Test
	public void loadAndUnloadDialog() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		DialogUtils.load(screen, "loading A");
		Dialog first = ShadowDialog.getLatestDialog();
		assertTrue(first.isShowing());
		assertEquals("loading A", ((TextView) first.findViewById(R.id.loading_text)).getText().toString());

		DialogUtils.load(screen, "loading B");
		// A second load while showing reuses the same dialog and only replaces its text.
		assertSame(first, ShadowDialog.getLatestDialog());
		assertTrue(first.isShowing());
		assertEquals("loading B", ((TextView) first.findViewById(R.id.loading_text)).getText().toString());

		// Passing null and false makes the dialog non-cancelable, so Back leaves it showing.
		DialogUtils.load(screen, "loading C", null, false);
		first.onBackPressed();
		assertTrue(first.isShowing());

		DialogUtils.unloadDialog();
		assertFalse(first.isShowing());
	}

	/** The floating loading view is added over the window (once, when loaded twice) and removed again. */
	@Test
	public void loadingFloatAddsAndRemoves() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// The count is taken first because the activity already has windows of its own.
		int windows = WindowManagerGlobal.getInstance().getViewRootNames().length;
		assertNotNull(DialogUtils.loadLoadingFloat(screen.getWindowManager()));
		// Loading again while one is shown adds no second window, so the count grows by exactly
		// one.
		DialogUtils.loadLoadingFloat(screen.getWindowManager());
		// Idling runs any posted window work before the count is taken.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(windows + 1, WindowManagerGlobal.getInstance().getViewRootNames().length);
		DialogUtils.hideLoadingFloat(screen.getWindowManager());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(windows, WindowManagerGlobal.getInstance().getViewRootNames().length);
	}
}
