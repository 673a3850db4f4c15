/*
 * Checks the cash-coupon screen's tabs against server state. The unused tab lists only the coupon
 * still valid, and an order that spends it moves it to the used tab. The emptied unused tab then
 * reports itself, and the used tab's paging ends. Each tab's list is found inside the pager by its
 * position, used as the view tag.
 */
package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.foot;
import static com.calvono.shubaobao.ShopTestSupport.freshServer;
import static com.calvono.shubaobao.ShopTestSupport.login;
import static com.calvono.shubaobao.ShopTestSupport.waitFor;
import static com.calvono.shubaobao.activity.CartActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.entry.CreateOrderEntry;
import com.calvono.shubaobao.net.NetAccess;
import com.dortetor.mainsupport.core.ui.AutoLoadListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCouponsMoneyTest {

	/**
	 * Gives the coupon number of the first row of a tab's list, or null while that list is not
	 * built yet or its adapter does not hold exactly two entries; waitFor keeps polling until a
	 * non-null match.
	 */
	private static String coupon(MyCouponsMoney screen, int tab) {
		ListView list = (ListView) screen.findViewById(R.id.pager).findViewWithTag(tab);
		if (list == null || list.getAdapter().getCount() != 2)
			return null;
		return ((TextView) row(list, 0).findViewById(R.id.coupon_item_number)).getText().toString();
	}

	/** Scrolls a tab's list to its footer and gives the footer's text. */
	static String footer(View pager, int tab) {
		AutoLoadListView list = (AutoLoadListView) pager.findViewWithTag(tab);
		foot(list);
		// getCount() - 1 is the last adapter position, the footer, which is drawn through getView
		// so its text can be read.
		return ((TextView) list.getAdapter().getView(list.getCount() - 1, null, list)).getText().toString();
	}

	@Test
	public void cashCouponsByState() {
		freshServer();
		UserInfo user = login();
		final MyCouponsMoney screen = Robolectric.buildActivity(MyCouponsMoney.class).setup().get();
		// Tab 0 is the unused tab.
		waitFor(() -> "M0001".equals(coupon(screen, 0))); // not M0002, which has expired

		CreateOrderEntry order = new CreateOrderEntry();
		order.setToken(user.getToken());
		order.setStore_ids("1");
		order.setItem_ids("1");
		order.setItem_nums("1");
		order.setItem_skus("0");
		order.setDelivery_methods("2");
		// The order spends M0001; no address id is set with delivery method 2.
		order.setCash_coupons("M0001");
		assertTrue(NetAccess.createOrder(order.toBasicNameValueList()).isSuccess());
		((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1, true); // used
		waitFor(() -> "M0001".equals(coupon(screen, 1)));
		((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(0, true); // none unused left
		waitFor(() -> ShadowToast.showedToast("还没有优惠券"));
		// Paging the used tab to its end shows the no_more text in the footer.
		assertEquals(screen.getString(R.string.no_more), footer(screen.findViewById(R.id.pager), 1)); // paging answers
	}
}
