/*
 * Checks Main's tab switching. Logged out, the Cart and Mine buttons start Login. Logged in, they
 * switch tabs, and the cart badge shows the count from the server. A CONTAINER_KEY extra chooses
 * the tab both on launch and through newIntent. Jump broadcasts carry extras to a tab, an uncaught
 * exception returns to the index tab, and the exit prompt finishes Main only when confirmed.
 */
package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.started;
import static com.calvono.shubaobao.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvono.shubaobao.R;
import com.calvono.shubaobao.ShopTestSupport;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.entry.CartEntry;
import com.calvono.shubaobao.net.CommonNetAccess;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.system.Container;
import com.calvono.shubaobao.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Before
	public void setUp() {
		ShopTestSupport.freshServer();
	}

	/**
	 * Reads the tag of the current tab, such as "index", "cart" or "user_main".
	 */
	private static String tab(Main main) {
		return main.getTabHost().getCurrentTabTag();
	}

	@Test
	public void cartAndMineOpenOnceLoggedInWithTheCartCountShown() {
		// Logged out, the Cart and Mine buttons start Login and leave the index tab showing.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals("index", tab(main));
		main.findViewById(R.id.linearlayout2).performClick();
		assertEquals(Login.class.getName(), started(main).getComponent().getClassName());
		main.findViewById(R.id.linearlayout4).performClick();
		assertEquals(Login.class.getName(), started(main).getComponent().getClassName());
		assertEquals("index", tab(main));

		UserInfo user = ShopTestSupport.login();
		// Puts three of item 4 from store 1 into the server cart directly; updateCart then fetches
		// the count that the badge shows.
		CartEntry entry = new CartEntry();
		entry.setToken(user.getToken());
		entry.setItem_id(4);
		entry.setStore_id(1);
		entry.setNum(3);
		assertTrue(NetAccess.cartChange(entry.toBasicNameValueList()).isSuccess());
		CommonNetAccess.updateCart();
		final TextView badge = (TextView) main.findViewById(R.id.product_detail_cart_num);
		// The badge stays hidden until the count arrives, so its becoming visible marks the end of
		// the refresh.
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("3", badge.getText().toString());

		main.findViewById(R.id.linearlayout2).performClick();
		assertEquals("cart", tab(main));
		main.findViewById(R.id.linearlayout4).performClick();
		assertEquals("user_main", tab(main));
		// Once logged in, the tab buttons switch tabs without starting any activity.
		assertNull(shadowOf(main).getNextStartedActivity());
		main.findViewById(R.id.linearlayout1).performClick();
		assertEquals("index", tab(main));
	}

	@Test
	public void jumpsAndCrashesSwitchTheTab() {
		// StoreMain's bottom bar opens Main with a tab, anew or on top of the running one
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class,
				new Intent().putExtra(Main.CONTAINER_KEY, Container.CART)).setup();
		Main main = controller.get();
		assertEquals("cart", tab(main));
		// An intent delivered to the running Main switches its tab too, and a pause and resume
		// keep that tab.
		controller.newIntent(new Intent().putExtra(Main.CONTAINER_KEY, Container.USER_MAIN));
		assertEquals("user_main", tab(main));
		controller.pause().resume();
		assertEquals("user_main", tab(main));

		// a screen's jump broadcast carries its extras to the tab
		Bundle extras = new Bundle();
		extras.putBoolean("showBack", false);
		// toActivity sends the jump broadcast, and the tab changes only when Main receives it,
		// hence the waitFor.
		Robolectric.buildActivity(About.class).setup().get().toActivity(Container.CART, extras);
		waitFor(() -> "cart".equals(tab(main)));
		// The extras passed to the jump end up on the cart container's intent.
		assertTrue(Container.CART.getIntent().hasExtra("showBack"));

		// an uncaught exception sends the user home
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("crash"));
		waitFor(() -> "index".equals(tab(main)));
		// a jump naming no tab leaves the tab as it is
		main.sendBroadcast(new Intent("com.calvono.shubaobao.ACTIVITY_JUMP"));
		// Waits for the broadcast with no tab extra to be handled before checking that the tab did
		// not change.
		waitFor(ShopTestSupport::settled);
		assertEquals("index", tab(main));
	}

	@Test
	public void exitPromptFinishesOnlyOnConfirm() {
		// Main's back key asks this when the tab's screen leaves the key unhandled (Robolectric's
		// TabHost runs no tab screen, so the prompt is raised as Main raises it)
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Raises the exit dialog directly; ShadowDialog.getLatestDialog returns it so its buttons
		// can be clicked.
		CommonUtils.outAppAlert(main);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.model_exit_alert),
				((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
		// Cancel closes the dialog and leaves Main running.
		dialog.findViewById(R.id.dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
		// The first dialog was dismissed, so a new one is raised for the confirm path.
		CommonUtils.outAppAlert(main);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertTrue(main.isFinishing());
	}
}
