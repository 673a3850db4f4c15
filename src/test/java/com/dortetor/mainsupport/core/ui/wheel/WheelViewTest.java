/*
 * Robolectric tests for WheelView with ArrayWheelAdapter. A wheel laid out at 200x500 in an
 * activity has change, scroll and click listeners that all write to one event list. Each test
 * reads that list to check the order and content of callbacks. One test drives setCurrentItem with
 * and without items. The other sends a drag and a tap through dispatchTouchEvent and idles the
 * looper so snapping and click handling finish.
 */
package com.dortetor.mainsupport.core.ui.wheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.dortetor.mainsupport.core.ui.wheel.adapters.ArrayWheelAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {

	private WheelView wheel;
	/**
	 * All listeners share this list, so it keeps the relative order of callbacks; JUnit creates a
	 * fresh instance per test, so each test starts with it empty.
	 */
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		wheel = new WheelView(activity);
		// 5 visible items of 100 px each
		activity.setContentView(wheel, new ViewGroup.LayoutParams(200, 500));
		// Layout runs before the listeners are added, so nothing from setup reaches the list.
		shadowOf(Looper.getMainLooper()).idle();
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView w, int oldValue, int newValue) {
				events.add("changed " + oldValue + "->" + newValue);
			}
		});
		wheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView w) {
				events.add("started");
			}

			public void onScrollingFinished(WheelView w) {
				events.add("finished");
			}
		});
		wheel.addClickingListener(new OnWheelClickedListener() {
			public void onItemClicked(WheelView w, int itemIndex) {
				events.add("clicked " + itemIndex);
			}
		});
	}

	@Test
	public void setCurrentItemReportsChangeOnlyWithItems() {
		// Without an adapter the request is ignored and no change is reported.
		wheel.setCurrentItem(2);
		assertEquals(0, wheel.getCurrentItem());

		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(wheel.getContext(), new String[] { "a", "b", "c" });
		wheel.setViewAdapter(adapter);
		// Only the first call changes anything: repeating 2 is no change, and 7 lies outside three
		// items, so it is ignored.
		wheel.setCurrentItem(2);
		wheel.setCurrentItem(2);
		wheel.setCurrentItem(7);
		assertEquals("[changed 0->2]", events.toString());

		// a shorter list keeps the position until the caller resets it
		adapter.setItems(new String[] { "x" });
		assertEquals(events.toString(), 2, wheel.getCurrentItem());
		wheel.setCurrentItem(0);
		assertEquals("[changed 0->2, changed 2->0]", events.toString());
	}

	@Test
	public void dragSnapsToItemAndTapReportsIndex() {
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(wheel.getContext(), new String[] { "a", "b", "c", "d", "e" }));
		long t = SystemClock.uptimeMillis();
		// The drag moves the content up by 400-170 = 230 px, which is 2.3 items at 100 px. It
		// snaps to item 2, reporting each item passed as its own change between scroll start and
		// finish.
		touch(t, MotionEvent.ACTION_DOWN, 400);
		touch(t + 50, MotionEvent.ACTION_MOVE, 300);
		touch(t + 100, MotionEvent.ACTION_MOVE, 170);
		// held still before release: no fling
		touch(t + 1000, MotionEvent.ACTION_MOVE, 170);
		touch(t + 1100, MotionEvent.ACTION_UP, 170);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(events.toString(), 2, wheel.getCurrentItem());
		assertEquals("[started, changed 0->1, changed 1->2, finished]", events.toString());

		events.clear();
		t = SystemClock.uptimeMillis();
		// With item 2 centred in rows 200..300, y = 355 falls in the row below, so the tap reports
		// item 3.
		touch(t, MotionEvent.ACTION_DOWN, 355);
		touch(t + 10, MotionEvent.ACTION_UP, 355);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("[clicked 3]", events.toString());
	}

	private void touch(long time, int action, float y) {
		MotionEvent event = MotionEvent.obtain(time, time, action, 100, y, 0);
		wheel.dispatchTouchEvent(event);
		// Each event is recycled right after dispatch because it is not used again.
		event.recycle();
	}
}
