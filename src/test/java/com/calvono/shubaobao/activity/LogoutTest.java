/*
 * Follows a logout that starts from settings. The test checks that settings finishes and starts
 * Main, that the login flag and stored user info are cleared, and that Main then shows the index
 * tab. Resuming TabUserMain must not restore the login. After that, the Cart and Mine tabs lead to
 * Login and settings no longer shows a logout entry.
 */
package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.started;
import static com.calvono.shubaobao.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.ShopTestSupport;
import com.calvono.shubaobao.system.Container;
import com.calvono.shubaobao.utils.DataDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	@Before
	public void setUp() {
		ShopTestSupport.freshServer();
	}

	@Test
	public void logsOutFromSettingsToHomeAndTheEntryIsGoneThen() {
		ShopTestSupport.login();
		ActivityController<Main> home = Robolectric.buildActivity(Main.class).setup();
		Main main = home.get();
		main.findViewById(R.id.linearlayout4).performClick();
		AppSetting setting = Robolectric.buildActivity(AppSetting.class).setup().get();
		// The logout entry is shown only while logged in; the end of this test sees it GONE.
		assertEquals(View.VISIBLE, setting.findViewById(R.id.setting_logout).getVisibility());
		setting.findViewById(R.id.setting_logout).performClick();
		assertTrue(setting.isFinishing());
		Intent back = started(setting);
		assertEquals(Main.class.getName(), back.getComponent().getClassName());
		// The default is true, so false means logout wrote the flag and did not just remove it.
		assertFalse(Global.getSpBoolean("login", true));
		assertNull(DataDao.getInstance(setting).getUserInfo());

		// Main comes back on home; Mine resumed logs nobody in again
		home.newIntent(back).resume();
		// The intent delivered to the running Main moves it back to the index tab.
		assertEquals(Container.INDEX.getName(), main.getTabHost().getCurrentTabTag());
		Robolectric.buildActivity(TabUserMain.class).setup();
		// Waits for TabUserMain's background work to finish before checking that it left the login
		// flag false.
		waitFor(ShopTestSupport::settled);
		assertFalse(Global.getSpBoolean("login", true));

		// logged out, Cart and Mine ask to log in again and settings offer no logout
		main.findViewById(R.id.linearlayout2).performClick();
		assertEquals(Login.class.getName(), started(main).getComponent().getClassName());
		main.findViewById(R.id.linearlayout4).performClick();
		assertEquals(Login.class.getName(), started(main).getComponent().getClassName());
		setting = Robolectric.buildActivity(AppSetting.class).setup().get();
		// A settings screen built after logout hides the logout entry.
		assertEquals(View.GONE, setting.findViewById(R.id.setting_logout).getVisibility());
	}
}
