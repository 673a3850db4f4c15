/*
 * Robolectric tests for the demo package's Switcher and DragView. The switcher's starting state is
 * read from an attribute set. Touch sequences are then fed through dispatchTouchEvent to toggle
 * it, while a listener records each reported state. A DragView placed in a live activity is
 * dragged a short way, then given looper time and a draw so its release scroll can finish.
 */
package com.dortetor.mainsupport.core.ui.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dortetor.mainsupport.R;
import com.dortetor.mainsupport.core.android.GlobalApp;
import com.dortetor.mainsupport.core.utils.ViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class SwitcherTest {

	@Test
	public void initialStateComesFromTheLayout() {
		Application app = RuntimeEnvironment.getApplication();
		// An attribute set carrying default_state true starts the switcher on; an empty attribute
		// set leaves it off.
		assertTrue(new Switcher(app, Robolectric.buildAttributeSet().addAttribute(R.attr.default_state, "true").build()).getState());
		assertFalse(new Switcher(app, Robolectric.buildAttributeSet().build()).getState());
	}

	/**
	 * Each event has down time 0 and the current uptime and is dispatched straight to the view, so
	 * no parent or window handling is involved.
	 */
	private static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/**
	 * Released past its middle the switcher turns on, released short of it off; the listener hears
	 * each change.
	 */
	@Test
	public void slidingTogglesTheSwitcher() {
		Switcher switcher = new Switcher(RuntimeEnvironment.getApplication());
		List<Boolean> heard = new ArrayList<>();
		switcher.setOnSwitcherStateChangedListener(v -> heard.add(((Switcher) v).getState()));
		// Trace: x=40 presses at 5 and releases at 40, turning it on. The first x=5 presses at 40
		// and releases at 5, turning it off. The second x=5 repeats an off release, which changes
		// nothing and so adds no entry.
		for (float x : new float[] {40, 5, 5}) {
			touch(switcher, MotionEvent.ACTION_DOWN, 45 - x, 5);
			touch(switcher, MotionEvent.ACTION_MOVE, x, 5);
			touch(switcher, MotionEvent.ACTION_UP, x, 5);
		}
		assertEquals(Arrays.asList(true, false), heard);
	}

	/** A short drag of the drag view is released into an animated scroll to the screen's height. */
	@Test
	public void releasedDragViewScrollsAway() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		DragView view = new DragView(screen);
		screen.setContentView(view);
		touch(view, MotionEvent.ACTION_DOWN, 10, 100);
		touch(view, MotionEvent.ACTION_MOVE, 10, 150);
		touch(view, MotionEvent.ACTION_UP, 10, 150);
		// Two seconds of looper time let posted animation work run, and drawing the window into a
		// 1x1 bitmap gives the view's computeScroll a chance to apply the scroll before its
		// position is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		screen.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		assertEquals(ViewUtil.getScreenHeight(), view.getScrollY());
	}
}
