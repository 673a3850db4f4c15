/*
 * Exercises the store coupon screen: listing a store's coupons, claiming one, a stale copy's
 * second claim being refused, and the claimed coupon showing up in MyCoupon. Other tests show that
 * a claimed id does not mark coupons whose id contains it. They also show that a failed page is
 * requested again when the footer is reached, and that a claim asks for login once user info is
 * cleared. Waiting for settled as well as for the row count lets the second request, for the ids
 * already taken, finish before the button texts are read.
 */
package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.foot;
import static com.calvono.shubaobao.ShopTestSupport.freshServer;
import static com.calvono.shubaobao.ShopTestSupport.login;
import static com.calvono.shubaobao.ShopTestSupport.settled;
import static com.calvono.shubaobao.ShopTestSupport.waitFor;
import static com.calvono.shubaobao.activity.CartActivityTest.row;
import static com.calvono.shubaobao.activity.MyCouponsMoneyTest.footer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.StoreCoupon;
import com.calvono.shubaobao.entry.GetStoreCouponsEntry;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class GetStoreCouponsTest {

	/**
	 * Opens store 1's list and waits for its three coupons plus the footer row, and for background
	 * work to settle, so each button's claimed state is final.
	 */
	private static GetStoreCoupons coupons() {
		final GetStoreCoupons screen = Robolectric.buildActivity(GetStoreCoupons.class,
				new Intent().putExtra("store_id", 1)).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.coupon_list);
		// 3 coupons and the footer, then the ids of those taken
		waitFor(() -> list.getAdapter().getCount() == 4 && settled());
		return screen;
	}

	/**
	 * Returns the claim button of row i; the row helper comes from CartActivityTest.
	 */
	private static TextView get(GetStoreCoupons screen, int i) {
		return (TextView) row((ListView) screen.findViewById(R.id.coupon_list), i).findViewById(R.id.store_coupon_item_get);
	}

	@Test
	public void storeCouponClaimedOnce() {
		freshServer();
		login();
		final GetStoreCoupons screen = coupons();
		// A second screen loaded before the claim keeps showing the coupon as claimable, so its
		// later click reaches the server and gets the duplicate refusal.
		final GetStoreCoupons stale = coupons();
		waitFor(() -> "领取".equals(get(stale, 0).getText().toString()));
		assertEquals(View.GONE, get(screen, 1).getVisibility()); // ended
		assertEquals(View.GONE, get(screen, 2).getVisibility()); // cancelled
		get(screen, 0).performClick();
		waitFor(() -> "已领取".equals(get(screen, 0).getText().toString()));
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
		// After a successful claim the button is disabled, so the same screen cannot send the
		// claim again.
		assertFalse(get(screen, 0).isEnabled());

		get(stale, 0).performClick();
		waitFor(() -> "你已经领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()));

		final MyCoupon mine = Robolectric.buildActivity(MyCoupon.class).setup().get();
		// MyCoupon's pages are found by tag; page 0 must hold two rows, the first naming the
		// store, before the test moves to the next page.
		waitFor(() -> {
			ListView list = (ListView) mine.findViewById(R.id.pager).findViewWithTag(0);
			return list != null && list.getAdapter().getCount() == 2
					&& "人民广场店".equals(((TextView) row(list, 0).findViewById(R.id.coupon_item_store)).getText().toString());
		});
		((ViewPager) mine.findViewById(R.id.pager)).setCurrentItem(1, true); // none used
		waitFor(() -> ShadowToast.showedToast("还没有优惠券"));
		assertEquals(mine.getString(R.string.no_more), footer(mine.findViewById(R.id.pager), 0)); // paging answers
	}

	@Test
	public void aTakenCouponMarksNoOtherWhoseIdItContains() {
		freshServer();
		login();
		// Store 2's list settles at three rows; the trailing comments give the coupon ids of rows
		// 0 and 1.
		final GetStoreCoupons screen = Robolectric.buildActivity(GetStoreCoupons.class,
				new Intent().putExtra("store_id", 2)).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.coupon_list);
		waitFor(() -> list.getAdapter().getCount() == 3 && settled());
		get(screen, 1).performClick(); // coupon 14
		waitFor(() -> "已领取".equals(get(screen, 1).getText().toString()));
		// Claiming coupon 14 must leave coupon 4 claimable, which shows that taken ids are matched
		// as whole ids and not as substrings.
		assertEquals("领取", get(screen, 0).getText().toString()); // coupon 4
	}

	@Test
	public void aPageThatFailedIsAskedForAgain() throws Exception {
		freshServer();
		// With requests dropped, the first page fails and shows exactly one toast, which the next
		// wait counts.
		ShopServer.drop(true);
		final GetStoreCoupons screen = Robolectric.buildActivity(GetStoreCoupons.class,
				new Intent().putExtra("store_id", 1)).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.coupon_list);
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		ShopServer.drop(false);
		// pages of one coupon from here
		Field entry = GetStoreCoupons.class.getDeclaredField("mGetCouponEntry");
		// The entry is a private field of the activity, so reflection is used to shrink the page
		// size before the retry.
		entry.setAccessible(true);
		((GetStoreCouponsEntry) entry.get(screen)).setPage_size(1);
		// Reaching the footer asks for the page that failed. The list then holds one coupon plus
		// the footer, and that coupon's id is 1, so the first page was requested again, not
		// skipped.
		foot(list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(1, ((StoreCoupon) list.getAdapter().getItem(0)).getId().intValue());
	}

	@Test
	public void claimingAsksToLogIn() {
		freshServer();
		login();
		GetStoreCoupons screen = coupons();
		// User info is cleared after the list has loaded, so only the click itself can notice that
		// no one is logged in.
		com.calvono.shubaobao.utils.CommonUtils.clearUserInfo(screen);
		get(screen, 0).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
