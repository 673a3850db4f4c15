/*
 * Checks FloatView, an icon added through the window manager. The icon shows only while the home
 * launcher is the top task, a drag moves it and saves its position in the "position" preferences,
 * and a short tap runs the callback. topTask fakes the running task list through the
 * ActivityManager shadow, and a HOME resolve entry marks the launcher package. Visibility is read
 * from the view count in the shadow window manager after the main looper is moved on 600 ms per
 * top-task change.
 */
package com.dortetor.mainsupport.core.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dortetor.mainsupport.R;
import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.android.GlobalApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class FloatViewTest {

	private Activity screen;

	/**
	 * Replaces the task list with a single task whose top activity is in packageName.
	 */
	private void topTask(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Top");
		ActivityManager am = (ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	private static void touch(View v, int action, float x, float y) {
		// Down and event times are both zero, since only positions matter here.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * The icon shows only while a launcher is on top; a drag moves it and saves the position, a
	 * tap in place runs the callback. Closed while hidden and opened over a launcher, it shows once.
	 */
	@Test
	public void iconOverLauncherDragsAndTaps() {
		screen = Robolectric.buildActivity(Activity.class).setup().get();
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = "com.example.launcher";
		home.activityInfo.name = "Home";
		shadowOf(screen.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
		topTask("com.example.launcher");

		final int[] taps = {0};
		FloatView floatView = new FloatView(screen, new Callback() {
			@Override
			public void call(Object... values) {
				taps[0]++;
			}
		}, R.drawable.ic_launcher);
		floatView.createView();
		ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) shadowOf((WindowManager) screen.getSystemService("window"));
		// The icon is the view added last.
		View icon = wm.getViews().get(wm.getViews().size() - 1);
		WindowManager.LayoutParams at = (WindowManager.LayoutParams) icon.getLayoutParams();
		int x = at.x, y = at.y;

		// A move of 30 by 50 that is released there counts as a drag, so the saved position should
		// be the start plus that offset, for example x + 30.
		touch(icon, MotionEvent.ACTION_DOWN, 100, 100);
		touch(icon, MotionEvent.ACTION_MOVE, 130, 150);
		touch(icon, MotionEvent.ACTION_UP, 130, 150);
		assertEquals(0, taps[0]);
		SharedPreferences saved = screen.getSharedPreferences("position", 0);
		assertEquals(x + 30, (int) saved.getFloat("positionX", -1));
		assertEquals(y + 50, (int) saved.getFloat("positionY", -1));
		// A move of 4 by 2 is expected to still count as a tap.
		touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
		touch(icon, MotionEvent.ACTION_UP, 14, 12);
		assertEquals(1, taps[0]);

		int shown = wm.getViews().size();
		// With this app's own package on top, the icon is hidden and the view count falls by one.
		topTask(screen.getPackageName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(shown - 1, wm.getViews().size());
		topTask("com.example.launcher");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(shown, wm.getViews().size());
		floatView.removeView();
		assertEquals(shown - 1, wm.getViews().size());

		// The icon is created while this app is on top, removed while hidden, then created again
		// over the launcher, and it must appear only once: the count goes back to shown, not shown
		// + 1.
		floatView.createView();
		topTask(screen.getPackageName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		floatView.removeView();
		topTask("com.example.launcher");
		floatView.createView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(shown, wm.getViews().size());
	}
}
