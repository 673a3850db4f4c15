/*
 * Drives the favourites screens end to end against a freshly reset shop server. Items and stores
 * are collected or followed from their detail pages or straight through NetAccess, then
 * MyCollection and MyCollectProduct are built and checked for paging, row clicks and removal. Each
 * test calls freshServer before login, so the seeded data and the stored login agree. What a list
 * shows is read through tall, which lays the list out again on every call. What the server holds
 * is read through favourites, so each check can set the shown rows against the stored ones.
 */
package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.foot;
import static com.calvono.shubaobao.ShopTestSupport.freshServer;
import static com.calvono.shubaobao.ShopTestSupport.login;
import static com.calvono.shubaobao.ShopTestSupport.open;
import static com.calvono.shubaobao.ShopTestSupport.started;
import static com.calvono.shubaobao.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calvono.shubaobao.R;
import com.calvono.shubaobao.ShopTestSupport;
import com.calvono.shubaobao.domain.CollectDomain;
import com.calvono.shubaobao.domain.StoreInfo;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.domain.enumdomain.CollectType;
import com.calvono.shubaobao.entry.CollectionEntry;
import com.calvono.shubaobao.net.NetAccess;
import com.dortetor.mainsupport.core.ui.AutoLoadListView;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionTest {

	/**
	 * Asks the server directly for member "1"'s favourites of one collect type, bypassing every
	 * screen, so asserts see stored state rather than a list's rows; getData's result is cast
	 * unchecked to a list of CollectDomain.
	 */
	@SuppressWarnings("unchecked")
	private static List<CollectDomain> favourites(CollectType type) {
		return (List<CollectDomain>) NetAccess.getCollectDomains(Arrays.asList(new BasicNameValuePair("member_id", "1"),
				new BasicNameValuePair("collect_type", String.valueOf(type.getType())))).getData();
	}

	/** Lays the list out on a screen tall enough to show its footer. */
	private static AutoLoadListView tall(Activity screen) {
		// Measuring exactly 320 by 20000 pixels and laying out at that size gives every row room,
		// so the footer is attached and getChildAt and item clicks reach real rows; callers call
		// tall again before each read so the newest adapter data is laid out.
		AutoLoadListView list = (AutoLoadListView) screen.findViewById(R.id.attention_store_list);
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 20000);
		return list;
	}

	@Test
	public void productsCollectedListedPagedAndRemoved() {
		freshServer();
		UserInfo user = login();
		final ProductDetail product = open(ProductDetail.class, new Intent().putExtra("id", 1));
		// The first collect click waits for the title, so the product has loaded before the button
		// is used.
		waitFor(() -> ((TextView) product.findViewById(R.id.product_detail_title)).getText().length() > 0);
		// The same button toggles: the first click collects, the second removes, and the empty
		// server list below proves the removal was stored.
		product.findViewById(R.id.product_detail_collect).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		product.findViewById(R.id.product_detail_collect).performClick();
		waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(favourites(CollectType.ITEM).isEmpty());
		product.findViewById(R.id.product_detail_collect).performClick();
		// The third click collects again; the wait polls the server until that favourite is
		// stored.
		waitFor(() -> favourites(CollectType.ITEM).size() == 1);
		// Ids 2 to 12 add eleven more favourites through the API, twelve with product 1, one more
		// than fits on a first page of ten.
		for (int id = 2; id <= 12; id++) {
			CollectionEntry entry = new CollectionEntry();
			entry.setToken(user.getToken());
			entry.setCollect_id(id);
			entry.setCollect_type(String.valueOf(CollectType.ITEM.getType()));
			entry.setTitle("商品" + id);
			assertTrue(NetAccess.collect(entry.toBasicNameValueList()).isSuccess());
		}

		final MyCollection screen = Robolectric.buildActivity(MyCollection.class,
				new Intent().putExtra("type", CollectType.ITEM)).setup().get();
		waitFor(() -> tall(screen).getAdapter().getCount() == 11); // 10 and the footer
		foot(tall(screen));
		// 13 is all twelve favourites plus the footer, so the second page was appended, not
		// swapped in.
		waitFor(() -> tall(screen).getAdapter().getCount() == 13); // the next page follows the first
		// Position 11 is the twelfth and last row, and its intent carries id 1, so product 1,
		// collected first, sits at the end of the list.
		shadowOf(tall(screen)).performItemClick(11);
		assertEquals(1, started(screen).getIntExtra("id", 0));

		// The first row's menu opens a popup window; its cancel view removes that favourite.
		tall(screen).getChildAt(0).findViewById(R.id.list_attention_store_menu).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_attention_view_cancel).performClick();
		// The toast and the count are awaited together, so the list has been redrawn before the
		// server is checked.
		waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()) && tall(screen).getAdapter().getCount() == 11);
		assertEquals(11, favourites(CollectType.ITEM).size());

		// the older product list pages on the same way
		final MyCollectProduct older = Robolectric.buildActivity(MyCollectProduct.class).setup().get();
		// Eleven favourites remain: the first page gives 10 rows plus the footer, and after foot
		// 11 rows plus the footer make 12.
		waitFor(() -> tall(older).getAdapter().getCount() == 11);
		foot(tall(older));
		waitFor(() -> tall(older).getAdapter().getCount() == 12);
	}

	@Test
	public void storeFollowedUnfollowedAndListed() {
		freshServer();
		login();
		// Store 2 is fetched from the server so the detail screen gets a full StoreInfo extra.
		StoreInfo store = (StoreInfo) NetAccess.getStoreInfo(2).getData();
		final StoreMainDetail detail = open(StoreMainDetail.class, new Intent().putExtra("store", store));
		detail.findViewById(R.id.store_detail_attention).performClick();
		// The selected image marks the follow, and the label switches to the unfollow text.
		waitFor(() -> detail.findViewById(R.id.store_main_attention_image).isSelected());
		assertEquals("取消关注", ((TextView) detail.findViewById(R.id.collection_text)).getText().toString());

		final MyCollection screen = Robolectric.buildActivity(MyCollection.class,
				new Intent().putExtra("type", CollectType.SHOP)).setup().get();
		// 2 is the one followed store plus the footer.
		waitFor(() -> tall(screen).getAdapter().getCount() == 2);
		shadowOf(tall(screen)).performItemClick(0);
		assertEquals(2, started(screen).getIntExtra("store_id", 0));

		// A second click on the same detail unfollows; it shows the same toast text as removing a
		// product.
		detail.findViewById(R.id.store_detail_attention).performClick();
		waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(detail.findViewById(R.id.store_main_attention_image).isSelected());
		assertTrue(favourites(CollectType.SHOP).isEmpty());
		// A new MyCollection with no followed stores must show the empty-stores toast; showedToast
		// checks every toast shown, not only the latest.
		Robolectric.buildActivity(MyCollection.class, new Intent().putExtra("type", CollectType.SHOP)).setup();
		waitFor(() -> ShadowToast.showedToast("还没有关注的门店"));
		Robolectric.buildActivity(MyCollectProduct.class).setup(); // no products collected either
		// The test does not end until ShopTestSupport.settled holds.
		waitFor(ShopTestSupport::settled);
	}
}
