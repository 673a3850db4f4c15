/*
 * Tests ClassifyProductGrid opened with no extras, driven by keyword search. It covers price and
 * sales sorting, pull-up paging, pull-down refresh, opening a product and opening the filter. It
 * also holds helpers that the other tests reuse. names turns the grid into a string of ids.
 * recycledCellWithoutPicture checks placeholder handling. pull makes a finger drag.
 */
package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.freshServer;
import static com.calvono.shubaobao.ShopTestSupport.later;
import static com.calvono.shubaobao.ShopTestSupport.started;
import static com.calvono.shubaobao.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.ProductItem;
import com.calvono.shubaobao.entry.SearchEntry;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshGridView;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ClassifyProductGridTest {

	@Test
	public void keywordSearchSortsAndOpensTheProduct() throws Exception {
		freshServer();
		ClassifyProductGrid screen = Robolectric.buildActivity(ClassifyProductGrid.class).setup().get();
		final GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.product_grid)).getRefreshableView();
		// Before any search, the search button refuses an empty keyword with no_input. The filter
		// button refuses with can_not_filter.
		screen.findViewById(R.id.top_search_search).performClick();
		assertEquals(screen.getString(R.string.no_input), ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.top_right_layout).performClick();
		assertEquals(screen.getString(R.string.can_not_filter), ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.top_search_in)).setText("奶粉");
		screen.findViewById(R.id.top_search_search).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 2);

		// The first price click shows id 2 before id 1, and the second click shows 1 before 2.
		screen.findViewById(R.id.product_title_price).performClick();
		waitFor(() -> names(grid).equals("2,1"));
		screen.findViewById(R.id.product_title_price).performClick();
		waitFor(() -> names(grid).equals("1,2"));

		// In the order "1,2", position 1 is product id 2, which is the id the detail intent must
		// carry.
		shadowOf(grid).performItemClick(1);
		Intent intent = started(screen);
		assertEquals(ProductDetail.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("id", 0));
		recycledCellWithoutPicture(grid);

		// After a search, the filter starts DialogProductFilter and hands over the current keyword
		// as topSearchContent.
		screen.findViewById(R.id.top_right_layout).performClick();
		intent = started(screen);
		assertEquals(DialogProductFilter.class.getName(), intent.getComponent().getClassName());
		assertEquals("奶粉", intent.getStringExtra("topSearchContent"));

		((EditText) screen.findViewById(R.id.top_search_in)).setText("积木奶粉");
		screen.findViewById(R.id.top_search_search).performClick();
		waitFor(() -> screen.findViewById(R.id.product_grid_null_layout).getVisibility() == View.VISIBLE);
	}

	@Test
	public void pullUpAppendsPagesAndASortStartsAtThefirstPage() throws Exception {
		freshServer();
		ClassifyProductGrid screen = Robolectric.buildActivity(ClassifyProductGrid.class).setup().get();
		PullToRefreshGridView pull = (PullToRefreshGridView) screen.findViewById(R.id.product_grid);
		final GridView grid = pull.getRefreshableView();
		// the keyboard's search takes empty input: every product
		((EditText) screen.findViewById(R.id.top_search_in)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> grid.getAdapter().getCount() == 5);
		// the seed holds 5 products: pages of 2 to reach a second page
		Field field = ClassifyProductGrid.class.getDeclaredField("mSearchEntry");
		field.setAccessible(true);
		((SearchEntry) field.get(screen)).setPage_size(2);

		// A price sort restarts at page one ("4,5"). The pull-up appends page two ("3,2").
		screen.findViewById(R.id.product_title_price).performClick();
		waitFor(() -> names(grid).equals("4,5"));
		pull(pull, 500, 100);
		waitFor(() -> names(grid).equals("4,5,3,2"));
		// A sales sort also restarts at page one ("3,1"). Two pulls grow the list to 4, then to 5,
		// because the last page holds one. A fourth pull only toasts last_page.
		screen.findViewById(R.id.product_title_sale).performClick();
		waitFor(() -> names(grid).equals("3,1"));
		pull(pull, 500, 100);
		waitFor(() -> grid.getAdapter().getCount() == 4);
		pull(pull, 500, 100);
		waitFor(() -> names(grid).equals("3,1,2,4,5"));
		pull(pull, 500, 100);
		assertEquals(screen.getString(R.string.last_page), ShadowToast.getTextOfLatestToast());

		// A downward drag refreshes. The wait checks for five items whose order no longer starts
		// with "3,1".
		pull(pull, 100, 500);
		waitFor(() -> grid.getAdapter().getCount() == 5 && !names(grid).startsWith("3,1"));
	}

	/**
	 * Joins the ids of every adapter item with commas, for example "4,5,3,2". An empty grid gives
	 * an empty string.
	 */
	static String names(GridView grid) {
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			ids.append(i == 0 ? "" : ",").append(((ProductItem) grid.getAdapter().getItem(i)).getId());
		return ids.toString();
	}

	/** A cell shows the first product's picture; bound again to the second, without one, it shows the placeholder. */
	static void recycledCellWithoutPicture(GridView grid) throws Exception {
		// Binds position 0 into a fresh cell and waits until the loaded picture replaces the
		// default_medium placeholder.
		View cell = grid.getAdapter().getView(0, null, grid);
		ImageView icon = (ImageView) cell.findViewById(R.id.grid_recommend_icon);
		waitFor(later(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.default_medium));
		// Clears the second item's private image field in place. This changes the adapter's data
		// for the rest of the calling test.
		Object product = grid.getAdapter().getItem(1);
		Field image = product.getClass().getDeclaredField("image");
		image.setAccessible(true);
		image.set(product, "");
		// Rebinds the same cell to position 1. Only a reset to the placeholder passes, because the
		// first item's picture is still on the cell.
		grid.getAdapter().getView(1, cell, grid);
		assertEquals(R.drawable.default_medium, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	/** Scrolls the grid to its end (pulling up) or start (down) and drags it as a finger does. */
	static void pull(View view, float fromY, float toY) {
		// When the drag goes up (toY < fromY), the last item is selected; otherwise the first one
		// is. This puts the grid at the edge the gesture pulls from. A scroll view is simply
		// scrolled to its top.
		if (view instanceof PullToRefreshGridView) {
			GridView grid = ((PullToRefreshGridView) view).getRefreshableView();
			grid.setSelection(toY < fromY ? grid.getAdapter().getCount() - 1 : 0);
		} else {
			((PullToRefreshScrollView) view).getRefreshableView().scrollTo(0, 0);
		}
		// Idles the main looper so the new scroll position is laid out before the touches arrive.
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		// Sends ten MOVE events 20 ms apart along a straight line. For 500 to 100, y goes 460,
		// 420, … 100, and the UP follows at t+300.
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, toY, 0));
		// Idles again so that whatever the gesture posted, such as a load or a toast, runs before
		// the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
