/*
 * Covers evaluating a product from an order. EvaluateProductList lists the order's items, and one
 * row opens EvaluateProduct. That screen rejects missing content and then a missing rating before
 * it posts. A freshly built list then shows the row as evaluated. The original list, reloaded by a
 * pause and resume, starts nothing from that row. The row and placeOrder helpers are shared with
 * the cart and order tests.
 */
package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.freshServer;
import static com.calvono.shubaobao.ShopTestSupport.login;
import static com.calvono.shubaobao.ShopTestSupport.open;
import static com.calvono.shubaobao.ShopTestSupport.started;
import static com.calvono.shubaobao.ShopTestSupport.waitFor;
import static com.calvono.shubaobao.activity.CartActivityTest.row;
import static com.calvono.shubaobao.activity.MyOrdersTest.placeOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.Orders;
import com.calvono.shubaobao.domain.OrdersItem;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.domain.enumdomain.OrderState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EvaluateProductTest {

	/**
	 * Builds the list for one order id and waits until its adapter holds the order's single item;
	 * it returns the controller so the caller can pause and resume the screen later.
	 */
	private static ActivityController<EvaluateProductList> list(Orders order) {
		final ActivityController<EvaluateProductList> screen = Robolectric.buildActivity(EvaluateProductList.class,
				new Intent().putExtra("orderId", order.getOrder_id())).setup();
		waitFor(() -> ((ListView) screen.get().findViewById(R.id.evaluate_list)).getAdapter().getCount() == 1);
		return screen;
	}

	@Test
	public void receivedOrderProductEvaluated() {
		freshServer();
		UserInfo user = login();
		Orders order = placeOrder(user, 0, OrderState.ORDER_SAVED);
		ActivityController<EvaluateProductList> controller = list(order);
		EvaluateProductList screen = controller.get();
		final ListView items = (ListView) screen.findViewById(R.id.evaluate_list);
		// Keeps this row view so it can be passed back to getView as convertView after the reload,
		// the way the list recycles it.
		View offered = row(items, 0);
		offered.findViewById(R.id.evaluate_item_evaluate).performClick();
		Intent intent = started(screen);
		assertEquals(EvaluateProduct.class.getName(), intent.getComponent().getClassName());
		final EvaluateProduct post = open(EvaluateProduct.class, intent);

		// The top-right bar button submits; both checks run before any request, so their toasts
		// are asserted right away without waiting.
		post.findViewById(R.id.top_right_text_layout).performClick();
		assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.evaluate_input)).setText("很好");
		post.findViewById(R.id.top_right_text_layout).performClick();
		assertEquals("请选择评分", ShadowToast.getTextOfLatestToast());
		((RatingBar) post.findViewById(R.id.evaluate_rating)).setRating(4);
		post.findViewById(R.id.top_right_text_layout).performClick();
		// The screen closes itself only after the server accepts the post, which is asynchronous,
		// so the test polls for it.
		waitFor(() -> post.isFinishing());
		assertEquals("评价发表成功", ShadowToast.getTextOfLatestToast());

		// A second, freshly built list reads the evaluated state back from the server.
		TextView done = (TextView) row((ListView) list(order).get().findViewById(R.id.evaluate_list), 0)
				.findViewById(R.id.evaluate_item_evaluate);
		assertEquals("已评价", done.getText().toString());
		// back on the list, the row that offered evaluation shows the item evaluated and opens nothing
		controller.pause().resume();
		// Waits for the reload triggered by resume to return the item with is_comment set, so the
		// old adapter now holds the evaluated item.
		waitFor(() -> items.getAdapter().getCount() == 1 && ((OrdersItem) items.getAdapter().getItem(0)).is_comment());
		// Rebinding the kept row with the updated item must leave its button doing nothing, so no
		// activity is started.
		items.getAdapter().getView(0, offered, items).findViewById(R.id.evaluate_item_evaluate).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
