package com.calvono.shubaobao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.StoreInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StoreListTest {

	@Test
	public void returnsTheChosenStore() {
		ArrayList<StoreInfo> stores = new ArrayList<StoreInfo>();
		for (int id = 1; id <= 3; id++) {
			StoreInfo store = new StoreInfo();
			store.setId(id);
			stores.add(store);
		}
		// As ProductDetail starts it.
		Intent intent = new Intent().putExtra("pick_merchant", true).putExtra("stores", stores);
		StoreList activity = Robolectric.buildActivity(StoreList.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.store_list);
		assertEquals(3, list.getAdapter().getCount());

		shadowOf(list).performItemClick(1);

		ShadowActivity shadow = shadowOf(activity);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		StoreInfo picked = (StoreInfo) shadow.getResultIntent().getSerializableExtra("pick_merchant");
		assertEquals(Integer.valueOf(2), picked.getId());
	}
}
