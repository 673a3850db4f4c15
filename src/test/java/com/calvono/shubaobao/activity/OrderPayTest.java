/*
 * Checks paying for a new order from CreateOrder. A cancelled payment offers a retry dialog. A
 * retry that succeeds or a declined retry both lead to OrderPostResult, carrying the resulting
 * state. The PayTask status set before each confirm picks the outcome and is cleared after every
 * test.
 */
package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.freshServer;
import static com.calvono.shubaobao.ShopTestSupport.login;
import static com.calvono.shubaobao.ShopTestSupport.open;
import static com.calvono.shubaobao.ShopTestSupport.started;
import static com.calvono.shubaobao.ShopTestSupport.waitFor;
import static com.calvono.shubaobao.activity.CreateOrderTest.orderPage;
import static com.calvono.shubaobao.activity.CreateOrderTest.orders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.domain.enumdomain.OrderState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Paying new orders with Alipay, and the pay result screen. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest {

	@After
	public void unpaid() {
		PayTask.setResultStatus(null);
	}

	@Test
	public void cancelledPaymentOfferedAgainAndPaid() {
		freshServer();
		UserInfo user = login();
		// orderPage gives a CreateOrder for this user, ready to confirm.
		CreateOrder page = orderPage(user);
		PayTask.setResultStatus("6001");
		page.findViewById(R.id.create_order_confirm).performClick();
		waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
		// The status is changed before the dialog's OK, so the retry takes the success path.
		PayTask.setResultStatus("9000");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		Intent result = started(page);
		assertEquals(OrderPostResult.class.getName(), result.getComponent().getClassName());
		assertEquals(OrderState.ORDER_PAYED, result.getSerializableExtra("state"));

		OrderPostResult done = open(OrderPostResult.class, result);
		// The tip opens MyOrders filtered to the same state and finishes the result screen.
		done.findViewById(R.id.order_post_result_tip).performClick();
		Intent list = started(done);
		assertEquals(MyOrders.class.getName(), list.getComponent().getClassName());
		assertEquals(OrderState.ORDER_PAYED, list.getSerializableExtra("state"));
		assertTrue(done.isFinishing());
	}

	@Test
	public void unpaidAndLeftUnpaid() {
		freshServer();
		UserInfo user = login();
		final CreateOrder page = orderPage(user);
		// With no status set, paying fails: the page stays open and the order stays unpaid.
		page.findViewById(R.id.create_order_confirm).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(page.isFinishing());
		assertEquals(OrderState.ORDER_NOT_PAY.getOrder_state(), orders(user).get(0).getOrder_state());

		final CreateOrder again = orderPage(user);
		PayTask.setResultStatus("6001");
		again.findViewById(R.id.create_order_confirm).performClick();
		waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
		// Declining the retry still opens the result screen, with the unpaid state.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
		Intent result = started(again);
		assertEquals(OrderPostResult.class.getName(), result.getComponent().getClassName());
		assertEquals(OrderState.ORDER_NOT_PAY, result.getSerializableExtra("state"));
	}
}
