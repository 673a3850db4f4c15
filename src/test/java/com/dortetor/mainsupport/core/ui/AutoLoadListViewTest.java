/*
 * Checks that AutoLoadListView adds a disabled footer row after the adapter's data. It also checks
 * that the list calls OnFooterListener once, with itself, after being scrolled to that footer.
 * Forty rows are laid out in a 400 by 600 window, and scrolling comes from slow synthetic drags,
 * so the list moves only by the distance dragged.
 */
package com.dortetor.mainsupport.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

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
public class AutoLoadListViewTest {

	@Test
	public void scrollToFooterAsksForNextPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final AutoLoadListView list = new AutoLoadListView(activity);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 40; i++) {
			rows.add("row " + i);
		}
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		final List<ListView> calls = new ArrayList<ListView>();
		list.setOnFootListener(new AutoLoadListView.OnFooterListener() {
			public void onFootRefresh(ListView listView) {
				calls.add(listView);
			}
		});
		activity.setContentView(list, new ViewGroup.LayoutParams(400, 600));
		shadowOf(Looper.getMainLooper()).idle();
		// the footer row follows the data rows and cannot be clicked
		assertEquals(41, list.getCount());
		assertFalse(list.getAdapter().isEnabled(40));

		// one drag in the middle of the list asks for nothing
		drag(list);
		assertEquals(0, calls.size());
		// Thirty drags of 300 px each are more than enough to reach the footer. The loop stops at
		// the first call, and the assert after it checks that the drag reaching the footer did not
		// fire twice.
		for (int i = 0; i < 30 && calls.isEmpty(); i++) {
			drag(list);
		}
		assertEquals(1, calls.size());
		assertSame(list, calls.get(0));
	}

	/** drags the list up by 300 px and holds before releasing, so it does not fling */
	private void drag(ListView list) {
		// All events share downTime t while eventTime advances, so the list treats them as one
		// gesture.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 500, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves of 30 px, 20 ms apart, take the finger from y 500 to 200.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 200, 500 - i * 30, 0));
		}
		// A last move at the same spot a second later brings the tracked velocity to near zero, so
		// release starts no fling.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 200, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1010, MotionEvent.ACTION_UP, 200, 200, 0));
		// Lets scroll callbacks and any footer work posted to the looper run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
