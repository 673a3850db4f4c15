/*
 * Tests the order page reached from the cart. It logs in, fills the cart on the server, taps buy
 * in CartActivity and opens CreateOrder with the intent the cart started. It checks totals with
 * coupons, each store's delivery mode, address changes and placing the order. The helpers orders,
 * orderPage, orderPageOfCart and text are reused by other tests. orders reads the server's orders
 * straight through NetAccess.
 */
package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.freshServer;
import static com.calvono.shubaobao.ShopTestSupport.login;
import static com.calvono.shubaobao.ShopTestSupport.open;
import static com.calvono.shubaobao.ShopTestSupport.started;
import static com.calvono.shubaobao.ShopTestSupport.waitFor;
import static com.calvono.shubaobao.activity.CartActivityTest.addCart;
import static com.calvono.shubaobao.activity.CartActivityTest.row;
import static com.calvono.shubaobao.activity.CartActivityTest.startedForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.Address;
import com.calvono.shubaobao.domain.Orders;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.domain.WrapStoreProduct;
import com.calvono.shubaobao.domain.enumdomain.OrderState;
import com.calvono.shubaobao.domain.no.OrderResponse;
import com.calvono.shubaobao.entry.GetOrderEntry;
import com.calvono.shubaobao.net.NetAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreateOrderTest {

	/** The member's orders on the server, newest first. */
	static List<Orders> orders(UserInfo user) {
		// Builds an order query that carries only the member's token and calls NetAccess.getOrders
		// directly. The reply is cast to OrderResponse to reach the list.
		GetOrderEntry entry = new GetOrderEntry();
		entry.setToken(user.getToken());
		return ((OrderResponse) NetAccess.getOrders(entry.toBasicNameValueList()).getData()).getOrders().getOrder();
	}

	/**
	 * The order page for the member's cart as the cart hands it over, loaded: 189 of store 1 (170.1
	 * under its activity) and 79 of store 2, with each store's way of delivery set.
	 */
	static CreateOrder orderPage(UserInfo user) {
		// Adds one product from store 1 and one from store 2, which gives the order page its two
		// store rows.
		addCart(user, 1, 2, 1);
		addCart(user, 2, 5, 1);
		return orderPageOfCart();
	}

	/** The order page for what is now in the cart, loaded. */
	static CreateOrder orderPageOfCart() {
		// The cart list must have rows before buy is clicked.
		final CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
		waitFor(() -> ((ListView) cart.findViewById(R.id.cart_list)).getAdapter().getCount() > 0);
		cart.findViewById(R.id.cart_buy).performClick();
		Intent order = started(cart);
		// each store's way of delivery goes with it, so the page need not wait for the price reply
		for (Object store : (List<?>) order.getSerializableExtra(CreateOrder.KEY_PRODUCT))
			assertNotNull(((WrapStoreProduct) store).getDeliverySupport());
		final CreateOrder page = open(CreateOrder.class, order);
		final ListView stores = (ListView) page.findViewById(R.id.create_order_delivery_list);
		// loaded when store 1 (same county as the address) delivers, or when there is no address
		waitFor(() -> page.isLoaded() && (row(stores, 0).findViewById(R.id.create_order_delivery_item_delivery).isSelected()
				|| ShadowToast.showedToast("请选择收货地址")));
		return page;
	}

	/**
	 * Reads a TextView's current text by id.
	 */
	static String text(CreateOrder page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void orderFromTheCartPaidOnDelivery() {
		freshServer();
		UserInfo user = login();
		final CreateOrder page = orderPage(user);
		assertEquals("米妈", text(page, R.id.create_order_address_name));
		// store 1 delivers free (over 58) with the 10 cash coupon, store 2 (other county) is picked up
		waitFor(() -> "¥239.10".equals(text(page, R.id.create_order_price)));

		// Chooses pay on delivery and confirms. The wait also needs the server cart to be empty,
		// which shows the order went through.
		page.findViewById(R.id.create_order_pay_huodao).performClick();
		page.findViewById(R.id.create_order_confirm).performClick();
		waitFor(() -> page.isFinishing() && NetAccess.getCart(user.getToken()).getData() != null
				&& ((List<?>) NetAccess.getCart(user.getToken()).getData()).isEmpty());
		Intent result = started(page);
		assertEquals(OrderPostResult.class.getName(), result.getComponent().getClassName());
		// One order per store, so two orders whose amounts add up to the page total of 239.1.
		assertEquals(OrderState.ORDER_PAYED, result.getSerializableExtra("state"));
		List<Orders> orders = orders(user);
		assertEquals(2, orders.size());
		assertEquals(239.1, orders.get(0).getOrder_amount() + orders.get(1).getOrder_amount(), 0.001);
		assertEquals(OrderState.ORDER_PAYED.getOrder_state(), orders.get(0).getOrder_state());
	}

	@Test
	public void twoSizesOfOneProductKeepTheirOwnPrices() {
		freshServer();
		UserInfo user = login();
		// 纸尿裤 at store 1: size L (SKU 502, 125.0) twice, size M (SKU 501, 119.0) three times
		addCart(user, 1, 3, 502, 2);
		addCart(user, 1, 3, 501, 3);
		final CreateOrder page = orderPageOfCart();
		// 607 less the 10 cash coupon
		waitFor(() -> "¥597.00".equals(text(page, R.id.create_order_price)));
	}

	@Test
	public void deliveryCouponAndAddressRules() {
		freshServer();
		UserInfo user = login();
		CreateOrder page = orderPage(user);
		ListView stores = (ListView) page.findViewById(R.id.create_order_delivery_list);
		// the coupons load apart from the page: store 1's is applied once they are in
		waitFor(() -> row(stores, 0).findViewById(R.id.create_order_delivery_item_coupon_money).isSelected());
		// Store 2 is in another county, so asking it to deliver is refused with a toast.
		row(stores, 1).findViewById(R.id.create_order_delivery_item_delivery).performClick();
		assertEquals("该门店不配送到此地区", ShadowToast.getTextOfLatestToast());
		// The coupon toggles: turning it off gives 249.10, and turning it on again brings back
		// 239.10.
		row(stores, 0).findViewById(R.id.create_order_delivery_item_coupon_money).performClick();
		assertEquals("¥249.10", text(page, R.id.create_order_price));
		row(stores, 0).findViewById(R.id.create_order_delivery_item_coupon_money).performClick();
		assertEquals("¥239.10", text(page, R.id.create_order_price));

		// an address picked in store 2's county: store 1 is picked up, and so is store 2 (self pickup only)
		page.findViewById(R.id.create_order_address).performClick();
		ShadowActivity.IntentForResult pick = startedForResult(page);
		assertTrue(pick.intent.getBooleanExtra("pickAddress", false));
		Address xuhui = (Address) pick.intent.getSerializableExtra("address");
		xuhui.setCountycode("310104");
		shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("address", xuhui));
		assertTrue(row(stores, 0).findViewById(R.id.create_order_delivery_item_get_self).isSelected());
		assertTrue(row(stores, 1).findViewById(R.id.create_order_delivery_item_get_self).isSelected());

		// With the member's only address deleted on the server, a new order page warns that there
		// is no address. Confirming is refused, and no order is created.
		assertTrue(NetAccess.deleteAddress(user.getToken(), 1).isSuccess());
		page = orderPage(user);
		assertTrue(ShadowToast.showedToast("还没有收货地址"));
		page.findViewById(R.id.create_order_confirm).performClick();
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		assertTrue(orders(user).isEmpty());
	}
}
