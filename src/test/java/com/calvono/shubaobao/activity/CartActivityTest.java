/*
 * Drives the cart screen against the server replacement. Items are put in the cart through direct
 * cartChange calls. Then the screen's store-grouped list, selection, counts, totals and checkout
 * hand-off are read from rows the adapters build. Helpers are package-visible so that other screen
 * tests, such as the address test, can reuse them.
 */
package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.freshServer;
import static com.calvono.shubaobao.ShopTestSupport.login;
import static com.calvono.shubaobao.ShopTestSupport.started;
import static com.calvono.shubaobao.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.domain.WrapStoreProduct;
import com.calvono.shubaobao.domain.enumdomain.OrderState;
import com.calvono.shubaobao.entry.CartEntry;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.net.SBBResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {

	/** Puts num of the store's item into the member's cart on the server. */
	static void addCart(UserInfo user, int store, int item, int num) {
		addCart(user, store, item, 0, num);
	}

	/** The same for one SKU of the item (0: none). */
	static void addCart(UserInfo user, int store, int item, long sku, int num) {
		// The entry is sent as name-value pairs, the form cartChange takes.
		CartEntry entry = new CartEntry();
		entry.setToken(user.getToken());
		entry.setStore_id(store);
		entry.setItem_id(item);
		entry.setSku_id(sku);
		entry.setNum(num);
		SBBResult result = NetAccess.cartChange(entry.toBasicNameValueList());
		// Fails with the server's message if the change is refused.
		assertTrue(result.getMessage(), result.isSuccess());
	}

	/** The next screen the activity started for a result, passing over plain starts (request code -1). */
	static ShadowActivity.IntentForResult startedForResult(Activity from) {
		ShadowActivity.IntentForResult next;
		// Plain starts are recorded with request code -1 and are consumed here. The loop stops at
		// the first real request or when none are left.
		do {
			next = shadowOf(from).getNextStartedActivityForResult();
		} while (next != null && next.requestCode == -1);
		assertTrue("no activity started for a result", next != null);
		return next;
	}

	/** Row i of a list, as its adapter draws it. */
	static View row(ListView list, int i) {
		// getView with no view to reuse builds a fresh row from the adapter's current data. Clicks
		// on it act on that data, though it is not the view on screen.
		return list.getAdapter().getView(i, null, list);
	}

	private static View product(CartActivity cart, int store, int i) {
		// Each store row holds its own product list; product(cart, s, i) is item i of store row s,
		// both in adapter order.
		return row((ListView) row((ListView) cart.findViewById(R.id.cart_list), store).findViewById(R.id.cart_item_product_list), i);
	}

	private static String text(CartActivity cart, int id) {
		return ((TextView) cart.findViewById(id)).getText().toString();
	}

	@Test
	public void cartListsByStoreChangesCountsDeletesAndSettles() {
		freshServer();
		UserInfo user = login();
		// Store 1 gets item 1 and two of item 4, store 2 gets item 5; the list groups these into
		// two store rows.
		addCart(user, 1, 1, 1);
		addCart(user, 2, 5, 1);
		addCart(user, 1, 4, 2);
		final CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
		final ListView list = (ListView) cart.findViewById(R.id.cart_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("人民广场店", ((TextView) row(list, 0).findViewById(R.id.cart_item_store)).getText().toString());
		assertEquals("¥415.00", text(cart, R.id.cart_total_price)); // 258 + 2 * 39 + 79
		// Counts selected cart lines (3), not pieces (4).
		assertEquals("结算(3)", text(cart, R.id.cart_buy));

		// Unselecting store row 1's only product, priced 79, drops the total to 415 - 79 = 336.
		product(cart, 1, 0).findViewById(R.id.cart_item_product_choose).performClick();
		assertEquals("¥336.00", text(cart, R.id.cart_total_price));
		product(cart, 1, 0).findViewById(R.id.count_add).performClick(); // unselected: ignored
		// Row 0's second product goes from 2 to 3, adding 39.
		product(cart, 0, 1).findViewById(R.id.count_add).performClick();
		product(cart, 0, 0).findViewById(R.id.count_dec).performClick(); // stays at 1
		assertEquals("¥375.00", text(cart, R.id.cart_total_price)); // 258 + 3 * 39
		// Two selected lines remain.
		assertEquals("结算(2)", text(cart, R.id.cart_buy));
		// Tapping the count opens a dialog for typing the number.
		product(cart, 0, 1).findViewById(R.id.count_input).performClick();
		Dialog count = ShadowDialog.getLatestDialog();
		((EditText) count.findViewById(R.id.count_input)).setText("4");
		// Entering 4 gives 258 + 4 * 39 = 414.
		count.findViewById(R.id.dialog_ok).performClick();
		assertEquals("¥414.00", text(cart, R.id.cart_total_price));

		// Checkout sends only stores with a selected product, so store row 1 is left out and one
		// store goes.
		cart.findViewById(R.id.cart_buy).performClick();
		Intent order = started(cart);
		assertEquals(CreateOrder.class.getName(), order.getComponent().getClassName());
		assertTrue(order.getBooleanExtra("fromCart", false));
		@SuppressWarnings("unchecked")
		List<WrapStoreProduct> products = (List<WrapStoreProduct>) order.getSerializableExtra("products");
		assertEquals(1, products.size());
		// Index 1 within the store is the product whose count was set to 4.
		assertEquals(4, products.get(0).getmProductList().get(1).getNum());

		// Delete asks for confirmation first; ok sends the request.
		product(cart, 0, 0).findViewById(R.id.cart_item_product_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		// The wait covers both the toast and the reload: still two stores, with the first now
		// holding one product.
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() == 2
				&& ((ListView) row(list, 0).findViewById(R.id.cart_item_product_list)).getAdapter().getCount() == 1);
		// Two cart lines remain on the server, the deleted one gone.
		assertEquals(2, ((List<?>) NetAccess.getCart(user.getToken()).getData()).size());
	}

	@Test
	public void emptyCartAndEmptySelection() {
		freshServer();
		UserInfo user = login();
		final CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
		// The empty layout appears only after the cart load returns nothing.
		waitFor(() -> cart.findViewById(R.id.cart_null_layout).getVisibility() == View.VISIBLE);
		cart.findViewById(R.id.cart_to_order).performClick();
		Intent orders = started(cart);
		assertEquals(MyOrders.class.getName(), orders.getComponent().getClassName());
		// The empty cart's order link opens the unpaid orders.
		assertEquals(OrderState.ORDER_NOT_PAY, orders.getSerializableExtra("state"));

		addCart(user, 1, 1, 1);
		final CartActivity full = Robolectric.buildActivity(CartActivity.class).setup().get();
		waitFor(() -> ((ListView) full.findViewById(R.id.cart_list)).getAdapter().getCount() == 1);
		// Cart lines start selected, as the first test's totals show, so one click on select-all
		// leaves nothing selected.
		full.findViewById(R.id.cart_choose_all).performClick();
		full.findViewById(R.id.cart_buy).performClick();
		assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
	}
}
