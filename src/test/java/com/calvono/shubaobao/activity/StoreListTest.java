/*
 * Tests picking the delivering store from a product's detail page. Tapping the merchant row starts
 * StoreList for a result with the candidate stores as a serializable extra, and choosing the
 * second store sends RESULT_OK back. Handing that result to the detail must replace the merchant
 * name with the picked store's, which must differ from the name first shown.
 */
package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.freshServer;
import static com.calvono.shubaobao.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.StoreInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreListTest {

	@Test
	public void productDetailDeliversFromTheStorePicked() {
		freshServer();
		ProductDetail detail = Robolectric.buildActivity(ProductDetail.class, new Intent().putExtra("id", 1)).setup().get();
		TextView merchant = (TextView) detail.findViewById(R.id.product_detail_merchant_name);
		waitFor(() -> merchant.getText().length() > 0);
		// The name first shown, kept to prove the pick changed it.
		String nearest = merchant.getText().toString();

		detail.findViewById(R.id.product_detail_merchant_layout).performClick();
		ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(StoreList.class.getName(), request.intent.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<StoreInfo> stores = (List<StoreInfo>) request.intent.getSerializableExtra("stores");
		// At least two stores are needed so index 1 exists to pick.
		assertTrue(stores.size() > 1);

		StoreList picker = Robolectric.buildActivity(StoreList.class, request.intent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.store_list);
		// The list shows exactly the stores passed in the intent.
		assertEquals(stores.size(), list.getAdapter().getCount());
		// Clicking the second item picks that store, and the picker finishes at once.
		shadowOf(list).performItemClick(1);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

		// The picker's result intent goes back through the detail's original request.
		shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals(stores.get(1).getName(), merchant.getText().toString());
		assertTrue(!nearest.equals(merchant.getText().toString()));
	}
}
