/*
 * Drives the change-password screen under Robolectric against the stub shop server that
 * freshServer resets before each test. The first test opens EditPassword from AppSetting while the
 * stored token is stale. It then checks the success toast, the jump to Login, the stored md5 of
 * the new password, and that the server accepts only the new password. The second test fills the
 * form one field at a time to walk its checks in order. It then makes the server drop requests to
 * get the failure toast, and shows that a third-party login hides the settings entry.
 */
package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.started;
import static com.calvono.shubaobao.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.ShopTestSupport;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.domain.enumdomain.LoginType;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.utils.DataDao;
import com.dortetor.mainsupport.core.net.json.JSONParser;
import com.dortetor.mainsupport.core.utils.StringUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class EditPasswordTest {

	@Before
	public void setUp() {
		ShopTestSupport.freshServer();
	}

	/**
	 * Sets all three fields on every call, so each step fully replaces what the previous step
	 * left; the ids are old password, new password and confirmation.
	 */
	private static void fill(Activity screen, String old, String fresh, String confirm) {
		((EditText) screen.findViewById(R.id.password)).setText(old);
		((EditText) screen.findViewById(R.id.new_password)).setText(fresh);
		((EditText) screen.findViewById(R.id.new_password_confirm)).setText(confirm);
	}

	/**
	 * Reads the latest toast right after the click, so it only fits checks that toast before any
	 * request is sent; paths that reach the server use waitFor instead.
	 */
	private static void editShows(Activity screen, int text) {
		screen.findViewById(R.id.edit_password).performClick();
		assertEquals(screen.getString(text), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changesThePasswordFromSettingsEvenWithAnExpiredToken() throws Exception {
		ShopTestSupport.login();
		// the session has expired at the server: the screen logs in again and retries once
		DataDao.getInstance(Global.getContext())
				.saveUserInfo(JSONParser.toObject(new JSONObject("{\"id\":1,\"token\":\"stale\"}"), UserInfo.class));
		// Built after the stale user info is saved, so the screen and everything it opens work
		// with the stale token.
		AppSetting setting = Robolectric.buildActivity(AppSetting.class).setup().get();
		assertEquals(View.VISIBLE, setting.findViewById(R.id.setting_edit_password).getVisibility());
		setting.findViewById(R.id.setting_edit_password).performClick();
		final EditPassword screen = ShopTestSupport.open(EditPassword.class, started(setting));
		fill(screen, ShopTestSupport.PASSWORD, "newpass1", "newpass1");
		screen.findViewById(R.id.edit_password).performClick();
		// The screen finishes only after the retried request answers, so the test polls instead of
		// asserting right after the click.
		waitFor(() -> screen.isFinishing());
		assertEquals(screen.getString(R.string.edit_password_success), ShadowToast.getTextOfLatestToast());
		assertEquals(Login.class.getName(), started(screen).getComponent().getClassName());
		// The app keeps the md5 of the new password, the same form that NetAccess.login is given
		// below.
		assertEquals(StringUtils.md5("newpass1"), Global.getSpString("password", ""));
		assertTrue(NetAccess.login(ShopTestSupport.MOBILE, StringUtils.md5("newpass1")).isSuccessReturnData());
		// The old password being refused proves the server changed the password, not just the
		// app's stored copy.
		assertFalse(NetAccess.login(ShopTestSupport.MOBILE, StringUtils.md5(ShopTestSupport.PASSWORD)).isSuccess());
	}

	@Test
	public void checksTheFormInOrderAndReportsAFailure() {
		ShopTestSupport.login();
		final EditPassword screen = Robolectric.buildActivity(EditPassword.class).setup().get();
		// Each step fixes only the field the previous toast named: empty old password, then a
		// wrong old password ("654321" is not PASSWORD), empty new password, empty confirmation,
		// and a confirmation that differs.
		fill(screen, "", "", "");
		editShows(screen, R.string.error_null_password);
		fill(screen, "654321", "", "");
		editShows(screen, R.string.password_error);
		fill(screen, ShopTestSupport.PASSWORD, "", "");
		editShows(screen, R.string.error_null_new_password);
		fill(screen, ShopTestSupport.PASSWORD, "newpass1", "");
		editShows(screen, R.string.new_password_please);
		fill(screen, ShopTestSupport.PASSWORD, "newpass1", "newpass2");
		editShows(screen, R.string.error_password_not_same);

		// With the server dropping requests, a valid form gets through every local check and fails
		// at the network; the screen stays open so the user can try again.
		ShopServer.drop(true);
		fill(screen, ShopTestSupport.PASSWORD, "newpass1", "newpass1");
		screen.findViewById(R.id.edit_password).performClick();
		waitFor(() -> screen.getString(R.string.edit_password_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());

		// who logged in with QQ, WeChat or Weibo has no password to change
		Global.setSpInteger("loginType", LoginType.LOGIN_THIRD.getType());
		// Built after loginType is written, so its setup sees the third-party type and hides the
		// entry that the first test shows VISIBLE.
		AppSetting setting = Robolectric.buildActivity(AppSetting.class).setup().get();
		assertEquals(View.GONE, setting.findViewById(R.id.setting_edit_password).getVisibility());
	}
}
