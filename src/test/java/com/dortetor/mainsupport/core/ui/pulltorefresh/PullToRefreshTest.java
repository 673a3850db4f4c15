/*
 * Robolectric tests for the pull-to-refresh wrappers. A three-item grid in a 400x800 slot is
 * dragged down and up through synthetic touch streams, while a two-way listener records which
 * refresh it was asked for. A scroll view wrapper is checked to pass the children it is given to
 * the view it wraps. Each drag ends by idling the main looper, so release animations and callbacks
 * have run before the next assertion.
 */
package com.dortetor.mainsupport.core.ui.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshTest {

	@Test
	public void gridRefreshesOnPullDownAndPagesOnPullUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// numColumns in the attribute set reaches the inner GridView, as the later two-column
		// check shows.
		PullToRefreshGridView grid = new PullToRefreshGridView(activity,
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.numColumns, "2").build());
		grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
		final List<String> calls = new ArrayList<String>();
		grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				calls.add("down");
			}

			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				calls.add("up");
			}
		});
		activity.setContentView(grid, new ViewGroup.LayoutParams(400, 800));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, grid.getRefreshableView().getNumColumns());

		// a short pull springs back without refreshing
		drag(grid, 300, 340);
		assertEquals("[]", calls.toString());
		drag(grid, 300, 700);
		assertEquals("[down]", calls.toString());
		// no new pull until the refresh completes; completing twice is harmless
		drag(grid, 300, 700);
		grid.onRefreshComplete();
		grid.onRefreshComplete();
		// After completion the wrapper's first child is left at zero height.
		assertEquals(0, grid.getChildAt(0).getLayoutParams().height);

		// With only three items the grid is at its bottom, so the 400 px upward drag triggers the
		// pull-up refresh.
		drag(grid, 700, 300);
		grid.onRefreshComplete();
		assertEquals("[down, up]", calls.toString());

		// Limiting the mode to the start end turns pull-up off, so the same drag adds no call.
		grid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		drag(grid, 700, 300);
		assertEquals("[down, up]", calls.toString());
	}

	@Test
	public void scrollViewTakesTheLayoutChildren() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshScrollView scroll = new PullToRefreshScrollView(activity, Robolectric.buildAttributeSet().build());
		View content = new View(activity);
		// Adding to the wrapper puts the child inside the inner ScrollView, which is itself a
		// direct child of the wrapper.
		scroll.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
		ScrollView inner = scroll.getRefreshableView();
		assertSame(inner, content.getParent());
		assertSame(scroll, inner.getParent());
	}

	/**
	 * Ten moves 20 ms apart spread the distance evenly, e.g. 300 to 700 gives 340, 380, ... 700,
	 * with the release at 300 ms.
	 */
	private void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 200, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 200, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
