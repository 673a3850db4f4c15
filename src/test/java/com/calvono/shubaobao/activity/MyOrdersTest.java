/*
 * Exercises the order list screen: paging, paying and cancelling unpaid orders, confirming
 * receipt, and the actions offered for each order state. Orders are placed through NetAccess by
 * placeOrder, and their state is then forced on the stub server, so a test can start from any
 * state without clicking through the flow. Each pager page's list is found by its position as view
 * tag, and rows counts only order rows. placeOrder is shared with OrderDetailTest.
 */
package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.foot;
import static com.calvono.shubaobao.ShopTestSupport.freshServer;
import static com.calvono.shubaobao.ShopTestSupport.login;
import static com.calvono.shubaobao.ShopTestSupport.started;
import static com.calvono.shubaobao.ShopTestSupport.waitFor;
import static com.calvono.shubaobao.activity.CartActivityTest.row;
import static com.calvono.shubaobao.activity.CreateOrderTest.orders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.calvono.shubaobao.R;
import com.calvono.shubaobao.ShopTestSupport;
import com.calvono.shubaobao.domain.Orders;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.domain.enumdomain.OrderState;
import com.calvono.shubaobao.entry.CreateOrderEntry;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.net.SBBResult;
import com.dortetor.mainsupport.core.ui.AutoLoadListView;
import com.dortetor.mainsupport.core.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

	/** One order of item 1 from store 1, delivered to the seed address, paid by payment, then set to state. */
	static Orders placeOrder(UserInfo user, int payment, OrderState state) {
		CreateOrderEntry entry = new CreateOrderEntry();
		entry.setToken(user.getToken());
		entry.setStore_ids("1");
		entry.setItem_ids("1");
		entry.setItem_nums("1");
		entry.setItem_skus("0");
		entry.setDelivery_methods("1");
		entry.setPayment_id(payment);
		entry.setAddress_id(1);
		entry.setCash_coupons("0.0");
		SBBResult result = NetAccess.createOrder(entry.toBasicNameValueList());
		// The server's message is passed along, so a failed create shows why.
		assertTrue(result.getMessage(), result.isSuccess());
		// Only the first order of the result is used.
		Orders order = ((List<Orders>) result.getData()).get(0);
		// The state is forced on the stub server and copied into the returned object, so the
		// caller's copy matches what the screens later load.
		ShopServer.setOrderState(order.getOrder_id(), state.getOrder_state());
		order.setOrder_state(state.getOrder_state());
		return order;
	}

	private static AutoLoadListView page(MyOrders screen, int position) {
		// Each page's list is tagged with its pager position; the lookup is null until the pager
		// has built that page.
		return (AutoLoadListView) screen.findViewById(R.id.order_pager).findViewWithTag(position);
	}

	private static int rows(MyOrders screen, int position) {
		AutoLoadListView list = page(screen, position);
		// -1 for a page not yet built keeps waitFor from matching early; footers are subtracted so
		// only order rows count, e.g. 11 adapter entries with one footer give 10.
		return list == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	@Test
	public void ordersPageOnAndCancel() {
		freshServer();
		UserInfo user = login();
		// Eleven unpaid orders: the first page shows 10, and the eleventh arrives only after foot.
		for (int i = 0; i < 11; i++)
			placeOrder(user, 1, OrderState.ORDER_NOT_PAY);
		final MyOrders screen = Robolectric.buildActivity(MyOrders.class).setup().get();
		waitFor(() -> rows(screen, 0) == 10);
		AutoLoadListView list = page(screen, 0);
		// a screen tall enough to show the footer, where scrolling stops
		foot(list);
		waitFor(() -> rows(screen, 0) == 11);

		// This test sets no PayTask result status, and paying then ends in the payment-failed
		// toast.
		row(page(screen, 0), 0).findViewById(R.id.order_item_pay).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// Cancelling asks for confirmation in a dialog; dialog_ok confirms, and the page drops
		// back to 10 rows.
		row(page(screen, 0), 0).findViewById(R.id.order_item_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		waitFor(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()) && rows(screen, 0) == 10);
		// The cancelled order's server state is 0.
		assertEquals(0, orders(user).get(0).getOrder_state());
	}

	@Test
	public void actionsFollowTheOrderState() {
		freshServer();
		UserInfo user = login();
		Orders sent = placeOrder(user, 0, OrderState.ORDER_SENDED);
		Orders received = placeOrder(user, 0, OrderState.ORDER_SAVED);
		final MyOrders screen = Robolectric.buildActivity(MyOrders.class,
				new Intent().putExtra("state", OrderState.ORDER_SENDED)).setup().get();
		waitFor(() -> rows(screen, 2) == 1);
		assertEquals(2, ((ViewPager) screen.findViewById(R.id.order_pager)).getCurrentItem());
		// For a sent order the pay button is relabelled as confirm receipt.
		TextView confirm = (TextView) row(page(screen, 2), 0).findViewById(R.id.order_item_pay);
		assertEquals("确认收货", confirm.getText().toString());
		confirm.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		// Both toasts must have been shown: the submit and the now-empty tab.
		waitFor(() -> ShadowToast.showedToast("提交成功") && ShadowToast.showedToast("还没有订单"));
		assertEquals(OrderState.ORDER_SAVED.getOrder_state(), orders(user).get(1).getOrder_state());

		screen.findViewById(R.id.my_orders_state_take_delivery).performClick();
		// The received tab now lists both orders: the one placed as received and the one just
		// confirmed.
		waitFor(() -> rows(screen, 3) == 2);
		// Row 0's pay button opens the evaluation screen for received, so the order placed last is
		// listed first.
		row(page(screen, 3), 0).findViewById(R.id.order_item_pay).performClick();
		Intent evaluate = started(screen);
		assertEquals(EvaluateProductList.class.getName(), evaluate.getComponent().getClassName());
		assertEquals(received.getOrder_id(), evaluate.getIntExtra("orderId", 0));
		row(page(screen, 3), 1).findViewById(R.id.order_item_to_detail).performClick();
		assertEquals(sent.getOrder_id(), ((Orders) started(screen).getSerializableExtra("order")).getOrder_id());
		// Cancel on a received row closes the order: its state becomes finished, and one row is
		// left.
		row(page(screen, 3), 0).findViewById(R.id.order_item_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		waitFor(() -> rows(screen, 3) == 1);
		assertEquals(OrderState.ORDER_FINISHED.getOrder_state(), orders(user).get(0).getOrder_state());

	}

	@Test
	public void expiredLoginRenewedOnce() {
		freshServer();
		login();
		// reset forgets the token that login() stored; the fresh NetAccess login gets a new token,
		// which is used only to place the order.
		ShopServer.reset(); // the stored token is no longer known
		UserInfo fresh = (UserInfo) NetAccess.login(ShopTestSupport.MOBILE, StringUtils.md5(ShopTestSupport.PASSWORD)).getData();
		placeOrder(fresh, 1, OrderState.ORDER_NOT_PAY);
		// MyOrders starts with the stored, now unknown token; the order appearing shows the list
		// still loads.
		final MyOrders screen = Robolectric.buildActivity(MyOrders.class).setup().get();
		waitFor(() -> rows(screen, 0) == 1);
	}
}
