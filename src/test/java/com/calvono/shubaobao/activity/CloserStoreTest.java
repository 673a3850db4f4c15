/*
 * Tests the nearby-store list. It is opened from the home tab, lists stores nearest first with
 * worked-out distances, and opens StoreMain on a click. It also checks that a recycled row shows
 * the placeholder. The second test uses ShopServer.drop to make requests fail. It shows that a
 * failed page is requested again on the next foot(list) and is not skipped. Item counts always
 * subtract the list's footer views.
 */
package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.foot;
import static com.calvono.shubaobao.ShopTestSupport.freshServer;
import static com.calvono.shubaobao.ShopTestSupport.later;
import static com.calvono.shubaobao.ShopTestSupport.open;
import static com.calvono.shubaobao.ShopTestSupport.started;
import static com.calvono.shubaobao.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.calvono.shubaobao.R;
import com.calvono.shubaobao.ShopTestSupport;
import com.calvono.shubaobao.adapter.CloserStoreListAdapter;
import com.calvono.shubaobao.domain.StoreItem;
import com.calvono.shubaobao.entry.CloserStoreEntry;
import com.calvono.shubaobao.utils.CommonUtils;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class CloserStoreTest {

	@Test
	public void nearbyStoresNearestFirstOpenTheStore() {
		freshServer();
		TabIndex home = open(TabIndex.class, new Intent());
		home.findViewById(R.id.index_closer_store_layout).performClick();
		CloserStore closer = open(CloserStore.class, started(home));
		ListView list = (ListView) closer.findViewById(R.id.closer_store_list);
		// Counts only data rows by leaving out the footers.
		waitFor(() -> list.getCount() - list.getFooterViewsCount() == 3);
		StoreItem nearest = (StoreItem) list.getItemAtPosition(0);
		StoreItem next = (StoreItem) list.getItemAtPosition(1);
		StoreItem far = (StoreItem) list.getItemAtPosition(2);
		assertEquals("人民广场店", nearest.getName());
		// distances are worked out from the position: Xujiahui a few km, Hong Kong over 1000 km
		assertTrue(next.getDistance() > 1000 && next.getDistance() < 10000);
		assertTrue(far.getDistance() > 1000000);
		// a later lookup elsewhere loads no stores here
		CommonUtils.locate(values -> { });
		waitFor(ShopTestSupport::settled);
		assertEquals(3, list.getCount() - list.getFooterViewsCount());

		// Position 1 is the store read into next, so the StoreMain intent must carry its id as
		// store_id.
		shadowOf(list).performItemClick(1);
		Intent store = started(closer);
		assertEquals(StoreMain.class.getName(), store.getComponent().getClassName());
		assertEquals(next.getId().intValue(), store.getIntExtra("store_id", 0));

		// a store without a picture, bound to a recycled row, shows the placeholder
		CloserStoreListAdapter adapter = (CloserStoreListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View row = adapter.getView(0, null, list);
		ImageView image = (ImageView) row.findViewById(R.id.list_closer_store_image);
		waitFor(later(() -> image.getDrawable() instanceof BitmapDrawable));
		// Appends an empty StoreItem at position 3. Binding it into the row that showed store 0's
		// bitmap must switch the row to default_medium.
		adapter.addList(Arrays.asList(new StoreItem()));
		adapter.getView(3, row, list);
		assertEquals(R.drawable.default_medium, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aPageThatFailedIsAskedForAgain() throws Exception {
		freshServer();
		// The first load fails, which the single toast confirms.
		ShopServer.drop(true);
		CloserStore closer = open(CloserStore.class, new Intent());
		ListView list = (ListView) closer.findViewById(R.id.closer_store_list);
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		// pages of one store from here
		Field entry = CloserStore.class.getDeclaredField("entry");
		entry.setAccessible(true);
		((CloserStoreEntry) entry.get(closer)).setPage_size(1);
		ShopServer.drop(false);
		// The first successful request brings the first store.
		foot(list);
		waitFor(() -> list.getCount() - list.getFooterViewsCount() == 1);
		// This request fails. A second toast shows, and the count stays at 1.
		ShopServer.drop(true);
		foot(list);
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		ShopServer.drop(false);
		// The retry brings 徐家汇店 at index 1. This shows the failed page was asked for again, not
		// skipped.
		foot(list);
		waitFor(() -> list.getCount() - list.getFooterViewsCount() == 2);
		assertEquals("人民广场店", ((StoreItem) list.getItemAtPosition(0)).getName());
		assertEquals("徐家汇店", ((StoreItem) list.getItemAtPosition(1)).getName());
	}
}
