package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.freshServer;
import static com.calvono.shubaobao.ShopTestSupport.open;
import static com.calvono.shubaobao.ShopTestSupport.started;
import static com.calvono.shubaobao.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.calvono.shubaobao.R;
import com.calvono.shubaobao.ShopTestSupport;
import com.calvono.shubaobao.domain.StoreItem;
import com.calvono.shubaobao.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloserStoreTest {

	@Test
	public void nearbyStoresNearestFirstOpenTheStore() {
		freshServer();
		TabIndex home = open(TabIndex.class, new Intent());
		home.findViewById(R.id.index_closer_store_layout).performClick();
		CloserStore closer = open(CloserStore.class, started(home));
		ListView list = (ListView) closer.findViewById(R.id.closer_store_list);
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

		shadowOf(list).performItemClick(1);
		Intent store = started(closer);
		assertEquals(StoreMain.class.getName(), store.getComponent().getClassName());
		assertEquals(next.getId().intValue(), store.getIntExtra("store_id", 0));
	}
}
