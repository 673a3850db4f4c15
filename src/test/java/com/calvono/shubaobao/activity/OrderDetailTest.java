/*
 * Checks the order detail screen for each order state. A sent order offers confirm receipt and a
 * call to the store. An unpaid one can be paid and cancelled. A received one can be closed. Orders
 * come from MyOrdersTest.placeOrder, and the PayTask result status is set per test and cleared
 * after each.
 */
package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.freshServer;
import static com.calvono.shubaobao.ShopTestSupport.login;
import static com.calvono.shubaobao.ShopTestSupport.started;
import static com.calvono.shubaobao.ShopTestSupport.waitFor;
import static com.calvono.shubaobao.activity.CreateOrderTest.orders;
import static com.calvono.shubaobao.activity.MyOrdersTest.placeOrder;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.Orders;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.domain.enumdomain.OrderState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

	@After
	public void unpaid() {
		PayTask.setResultStatus(null);
	}

	private static OrderDetail detail(Orders order) {
		// setup takes the activity through create, start and resume, so the order extra is shown
		// once this returns.
		return Robolectric.buildActivity(OrderDetail.class, new Intent().putExtra("order", order)).setup().get();
	}

	private static String text(OrderDetail screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsTheOrderAndConfirmsReceipt() {
		freshServer();
		UserInfo user = login();
		// Payment 0 in the sent state: the detail offers confirm receipt and hides cancel.
		final OrderDetail screen = detail(placeOrder(user, 0, OrderState.ORDER_SENDED));
		assertEquals("人民广场店", text(screen, R.id.order_item_store));
		assertEquals("米妈", text(screen, R.id.create_order_address_name));
		assertEquals("确认收货", text(screen, R.id.order_item_pay));
		assertEquals(View.GONE, screen.findViewById(R.id.order_item_cancel).getVisibility());
		// The call button opens the dialer on the store's phone, not a direct call.
		screen.findViewById(R.id.order_detail_call).performClick();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:021-60000001", dial.getDataString());
		// Confirming finishes the screen and moves the order to the saved state.
		screen.findViewById(R.id.order_item_pay).performClick();
		waitFor(() -> screen.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(OrderState.ORDER_SAVED.getOrder_state(), orders(user).get(0).getOrder_state());
	}

	@Test
	public void payCancelAndCloseByState() {
		freshServer();
		UserInfo user = login();
		final OrderDetail unpaid = detail(placeOrder(user, 1, OrderState.ORDER_NOT_PAY));
		// With this status the pay click must end in the payment-success toast and open
		// OrderPostResult.
		PayTask.setResultStatus("9000");
		unpaid.findViewById(R.id.order_item_pay).performClick();
		waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(OrderPostResult.class.getName(), started(unpaid).getComponent().getClassName());
		// Cancel still works on the same screen after paying; the order's state becomes 0.
		unpaid.findViewById(R.id.order_item_cancel).performClick();
		waitFor(() -> unpaid.isFinishing());
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		assertEquals(0, orders(user).get(0).getOrder_state());

		final OrderDetail received = detail(placeOrder(user, 0, OrderState.ORDER_SAVED));
		// For a received order the cancel button is relabelled as close order, and closing sets
		// the finished state.
		assertEquals("关闭订单", text(received, R.id.order_item_cancel));
		received.findViewById(R.id.order_item_cancel).performClick();
		waitFor(() -> received.isFinishing());
		assertEquals(OrderState.ORDER_FINISHED.getOrder_state(), orders(user).get(0).getOrder_state());
	}
}
