/*
 * Checks the mine tab against the stub server: the profile and entry buttons of a logged-in user,
 * and that the screen closes when nobody is logged in. The first test changes the nickname on the
 * server after the stored login and sets the hasUpdate preference. The profile shown can therefore
 * only match once the screen has logged in again. Each entry is then clicked in turn, and the
 * screen it starts is read with started.
 */
package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.freshServer;
import static com.calvono.shubaobao.ShopTestSupport.login;
import static com.calvono.shubaobao.ShopTestSupport.open;
import static com.calvono.shubaobao.ShopTestSupport.started;
import static com.calvono.shubaobao.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.domain.enumdomain.CollectType;
import com.calvono.shubaobao.entry.UpdateUserInfoEntry;
import com.calvono.shubaobao.net.NetAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabUserMainTest {

	/**
	 * Reads the text of the TextView with the given id as a String, for equals checks.
	 */
	private static String text(TabUserMain mine, int id) {
		return ((TextView) mine.findViewById(id)).getText().toString();
	}

	@Test
	public void minePageShowsTheProfileRefreshedByLoggingInAgain() {
		freshServer();
		UserInfo user = login();
		// the nickname changed elsewhere since the stored login
		UpdateUserInfoEntry entry = new UpdateUserInfoEntry();
		entry.setToken(user.getToken());
		entry.setNick_name("米妈");
		assertTrue(NetAccess.updateUserInfo(entry.toBasicNameValueList()).isSuccess());
		// The flag is set before the screen opens, and the red_point visibility asserted below is
		// read after it.
		Global.setSpBoolean("hasUpdate", true);

		TabUserMain mine = open(TabUserMain.class, new Intent());
		waitFor(() -> text(mine, R.id.user_main_nick_name).equals("米妈"));
		assertEquals("LV1", text(mine, R.id.user_main_level));
		assertEquals(mine.getString(R.string.babi), text(mine, R.id.user_main_type));
		assertEquals("20", text(mine, R.id.user_main_integral));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.red_point).getVisibility());

		// entries and screens are parallel arrays: the view at index i must start the class at the
		// same index, so adding an entry means extending both together.
		int[] entries = { R.id.top_right, R.id.user_main_edit, R.id.user_main_my_order, R.id.user_main_address,
				R.id.user_main_my_coupon, R.id.user_main_my_coupon_y, R.id.user_main_collection };
		Class<?>[] screens = { AppSetting.class, UserInfoEdit.class, MyOrders.class, AddressManage.class,
				MyCouponsMoney.class, MyCoupon.class, MyCollection.class };
		Intent last = null;
		for (int i = 0; i < entries.length; i++) {
			mine.findViewById(entries[i]).performClick();
			last = started(mine);
			assertEquals(screens[i].getName(), last.getComponent().getClassName());
		}
		// Only the last intent survives the loop, the collection screen's, whose type extra must
		// be CollectType.ITEM.
		assertEquals(CollectType.ITEM, last.getSerializableExtra("type"));

		// no bound store yet
		mine.findViewById(R.id.user_main_store).performClick();
		waitFor(() -> mine.getString(R.string.have_no_bind_store).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void minePageClosesWhenLoggedOut() {
		freshServer();
		// freshServer leaves no stored login, so the screen finishes itself while it is being
		// created.
		assertTrue(open(TabUserMain.class, new Intent()).isFinishing());
	}
}
