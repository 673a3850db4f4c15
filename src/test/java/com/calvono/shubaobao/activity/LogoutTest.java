package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.ShopTestSupport;
import com.calvono.shubaobao.utils.DataDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	@Before
	public void setUp() {
		ShopTestSupport.freshServer();
	}

	@Test
	public void logsOutFromSettingsToHomeAndTheEntryIsGoneThen() {
		ShopTestSupport.login();
		AppSetting setting = Robolectric.buildActivity(AppSetting.class).setup().get();
		assertEquals(View.VISIBLE, setting.findViewById(R.id.setting_logout).getVisibility());
		setting.findViewById(R.id.setting_logout).performClick();
		assertTrue(setting.isFinishing());
		assertEquals(Main.class.getName(), started(setting).getComponent().getClassName());
		assertFalse(Global.getSpBoolean("login", true));
		assertNull(DataDao.getInstance(setting).getUserInfo());

		// logged out, Mine asks to log in again and settings offer no logout
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.linearlayout4).performClick();
		assertEquals(Login.class.getName(), started(main).getComponent().getClassName());
		setting = Robolectric.buildActivity(AppSetting.class).setup().get();
		assertEquals(View.GONE, setting.findViewById(R.id.setting_logout).getVisibility());
	}
}
