/*
 * Runs the store's classify grid and its in-store search under Robolectric. Each test opens
 * StoreMain for store 1 and clicks a classify or the search button. It then opens
 * ClassifyProductGridStore with the intent StoreMain started. Price-header clicks flip the sort
 * direction. A pull-up either shows the last-page toast or appends the next page. The page size is
 * shrunk by reflection on mStoreSearchEntry so that paging can be seen with only two products.
 */
package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.freshServer;
import static com.calvono.shubaobao.ShopTestSupport.open;
import static com.calvono.shubaobao.ShopTestSupport.started;
import static com.calvono.shubaobao.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;

import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.StoreProductItem;
import com.calvono.shubaobao.entry.PageEntry;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ClassifyProductGridStoreTest {

	/**
	 * Returns only once the classify grid has rows and the store name is filled in, so the clicks
	 * that follow act on loaded data.
	 */
	private static StoreMain openStore() {
		StoreMain store = open(StoreMain.class, new Intent().putExtra("store_id", 1));
		GridView classify = (GridView) store.findViewById(R.id.store_classify);
		waitFor(() -> classify.getAdapter().getCount() > 0
				&& ((android.widget.TextView) store.findViewById(R.id.store_name)).getText().length() > 0);
		return store;
	}

	/**
	 * Casts the adapter's item, so the grid must hold StoreProductItem rows.
	 */
	private static StoreProductItem item(GridView grid, int position) {
		return (StoreProductItem) grid.getAdapter().getItem(position);
	}

	/** A finger drags the grid up past its end and lets go. */
	private static void pullUp(PullToRefreshGridView view) {
		// Makes one 2000-pixel upward drag (y 2000, 1000, 0, then up), all with the same
		// timestamp. The events go straight to onTouchEvent, without first scrolling the grid to
		// its end.
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 2000, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 1000, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 0, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void aClassifyOfTheStoreListsItsProductsSortedByPrice() throws Exception {
		freshServer();
		StoreMain store = openStore();
		// 奶粉, the first classify, holds two of the store's products
		shadowOf((GridView) store.findViewById(R.id.store_classify)).performItemClick(0);
		Intent intent = started(store);
		ClassifyProductGridStore products = open(ClassifyProductGridStore.class, intent);
		PullToRefreshGridView pull = (PullToRefreshGridView) products.findViewById(R.id.product_grid);
		GridView grid = pull.getRefreshableView();
		waitFor(() -> grid.getAdapter().getCount() == 2);

		// The first click sorts by rising price, as the asserts show: 189 before 258.
		products.findViewById(R.id.product_title_price).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals(189.0, item(grid, 0).getPrice(), 0.001);
		assertEquals(258.0, item(grid, 1).getPrice(), 0.001);
		// The second click reverses the order. The count is already 2, so the wait checks that 258
		// has moved to the front.
		products.findViewById(R.id.product_title_price).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 2 && item(grid, 0).getPrice() == 258.0);

		// Both products fit on one page, so the pull-up loads nothing and only toasts last_page.
		pullUp(pull);
		assertEquals(products.getString(R.string.last_page), ShadowToast.getTextOfLatestToast());

		// Opens ProductDetail with that item's id and passes on the "store" extra that StoreMain
		// put in the intent.
		shadowOf(grid).performItemClick(1);
		Intent detail = started(products);
		assertEquals(ProductDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(item(grid, 1).getItem_id(), detail.getIntExtra("id", 0));
		assertEquals(intent.getSerializableExtra("store"), detail.getSerializableExtra("store"));
		ClassifyProductGridTest.recycledCellWithoutPicture(grid);

		// pages of one: after a pull-up, a sort starts again at the first page
		Field entry = ClassifyProductGridStore.class.getDeclaredField("mStoreSearchEntry");
		entry.setAccessible(true);
		((PageEntry) entry.get(products)).setPage_size(1);
		// The third click sorts by rising price again, starting from page one, so only the 189
		// item is shown. A pull-up then appends 258. The fourth click falls back to a single
		// descending page, which puts 258 first.
		products.findViewById(R.id.product_title_price).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 1);
		pullUp(pull);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		products.findViewById(R.id.product_title_price).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals(258.0, item(grid, 0).getPrice(), 0.001);
	}

	@Test
	public void searchingTheStoreNeedsAKeyword() {
		freshServer();
		StoreMain store = openStore();
		// Opens the store's search mode instead of a classify.
		store.findViewById(R.id.top_search).performClick();
		ClassifyProductGridStore search = open(ClassifyProductGridStore.class, started(store));
		GridView grid = ((PullToRefreshGridView) search.findViewById(R.id.product_grid)).getRefreshableView();
		// With an empty keyword, no request is made: the no_input toast shows and the grid stays
		// empty.
		search.findViewById(R.id.top_search_search).performClick();
		assertEquals(search.getString(R.string.no_input), ShadowToast.getTextOfLatestToast());
		assertEquals(0, grid.getAdapter().getCount());

		((EditText) search.findViewById(R.id.top_search_in)).setText("纸尿裤");
		search.findViewById(R.id.top_search_search).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals("纸尿裤 64片", item(grid, 0).getItem_name());
	}
}
