/*
 * Checks that a tap on the row just below the centre of HoloWheelTimePicker's minute wheel moves
 * the wheel on by one minute. It also checks that OnTimeChangeListener fires exactly once with the
 * hour unchanged and the new minute.
 */
package com.dortetor.mainsupport.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dortetor.mainsupport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HoloWheelTimePickerTest {

	@Test
	public void tappingAMinuteReportsTheNewTimeOnce() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HoloWheelTimePicker picker = new HoloWheelTimePicker(activity);
		activity.setContentView(picker, new ViewGroup.LayoutParams(400, 500));
		shadowOf(Looper.getMainLooper()).idle();
		final List<String> times = new ArrayList<String>();
		picker.setTimeChangeListener(new HoloWheelTimePicker.OnTimeChangeListener() {
			public void onTimeChanged(int hours, int min) {
				times.add(hours + ":" + min);
			}
		});
		int hour = picker.getHour();
		int minute = picker.getMinute();

		// the item one row below the centre of the minute wheel
		View minutes = picker.findViewById(R.id.minute);
		// Half the height plus a fifth lands one row below the centre, for a wheel showing five
		// rows of equal height.
		float y = minutes.getHeight() / 2f + minutes.getHeight() / 5f;
		long t = SystemClock.uptimeMillis();
		minutes.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		minutes.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y, 0));
		// Two seconds gives the wheel's scroll time to finish before the value is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		// Wraps 59 to 0; for example, a minute of 59 expects 0.
		int next = (minute + 1) % 60;
		assertEquals(next, picker.getMinute());
		assertEquals("[" + hour + ":" + next + "]", times.toString());
		// a calling app outside this package can implement the listener
		assertTrue(Modifier.isPublic(HoloWheelTimePicker.OnTimeChangeListener.class.getModifiers()));
	}
}
