/*
 * Checks the settings screen as reached from the member tab. It covers what the screen shows when
 * logged in and what each row starts. It also fetches the five help pages from the server
 * replacement, and checks which rows hide for a logged-out member or a third-party login.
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

import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.enumdomain.LoginType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AppSettingTest {

	@Test
	public void settingsCheckUpdateClearCacheRateAboutAndHelp() throws Exception {
		freshServer();
		login();
		// The stored update flag makes the red point show, even though the check below finds no
		// update.
		Global.setSpBoolean("hasUpdate", true);
		// Settings is reached through the member tab's top-right button, following the intent that
		// tab actually started.
		TabUserMain mine = open(TabUserMain.class, new Intent());
		mine.findViewById(R.id.top_right).performClick();
		AppSetting setting = open(AppSetting.class, started(mine));
		// Logout shows because login() stored a member.
		assertEquals(View.VISIBLE, setting.findViewById(R.id.setting_logout).getVisibility());
		assertEquals(View.VISIBLE, setting.findViewById(R.id.red_point_setting).getVisibility());

		setting.findViewById(R.id.setting_check_update).performClick();
		// Waits on the toast text, since the check answers asynchronously through the server
		// replacement.
		waitFor(() -> setting.getString(R.string.have_no_update).equals(ShadowToast.getTextOfLatestToast()));

		File cached = new File(setting.getCacheDir(), "page.json");
		// A file written into the cache directory must be gone once clearing reports complete.
		Files.write(cached.toPath(), new byte[100]);
		setting.findViewById(R.id.setting_clear_cache).performClick();
		waitFor(() -> setting.getString(R.string.clear_complete).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!cached.exists());

		setting.findViewById(R.id.setting_grade).performClick();
		// Rating goes through a chooser; its real target is the intent wrapped in EXTRA_INTENT.
		Intent chooser = started(setting);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent market = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("market://details?id=com.calvono.shubaobao", market.getDataString());

		setting.findViewById(R.id.setting_about).performClick();
		// Each started() consumes its start, so the next row's start is read fresh.
		assertEquals(About.class.getName(), started(setting).getComponent().getClassName());
		setting.findViewById(R.id.setting_edit_password).performClick();
		assertEquals(EditPassword.class.getName(), started(setting).getComponent().getClassName());

		// help: five rows, each on its page of the shop server
		setting.findViewById(R.id.setting_help).performClick();
		AppHelp help = open(AppHelp.class, started(setting));
		// rows and titles pair by index, and each page number in the URL is the index plus one.
		int[] rows = { R.id.help_intro, R.id.help_shopping_step, R.id.help_member, R.id.help_pay_online, R.id.help_huodao };
		String[] titles = { "平台简介", "购物流程", "会员制度", "在线支付攻略", "货到付款攻略" };
		for (int i = 0; i < rows.length; i++) {
			help.findViewById(rows[i]).performClick();
			Intent page = started(help);
			assertEquals(Web.class.getName(), page.getComponent().getClassName());
			// start() is called here for the base address it returns. Row 0 must open help/1 under
			// it, row 4 help/5.
			assertEquals(ShopServer.start() + "weixin/user/setting/help/" + (i + 1), page.getStringExtra("content"));
			// Each page is fetched for real from the server replacement, and its title must match
			// the row.
			try (InputStream in = new URL(page.getStringExtra("content")).openStream()) {
				assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<title>" + titles[i] + "</title>"));
			}
		}
	}

	@Test
	public void thirdPartyLoginCannotChangeThePasswordAndLoggedOutCannotLogOut() {
		freshServer();
		AppSetting loggedOut = open(AppSetting.class, new Intent());
		// When logged out, the screen hides logout but still offers password editing.
		assertEquals(View.GONE, loggedOut.findViewById(R.id.setting_logout).getVisibility());
		assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.setting_edit_password).getVisibility());
		// Storing a third-party login type alone, with no member saved, is enough to hide password
		// editing.
		Global.setSpInteger("loginType", LoginType.LOGIN_THIRD.getType());
		AppSetting third = open(AppSetting.class, new Intent());
		assertEquals(View.GONE, third.findViewById(R.id.setting_edit_password).getVisibility());
	}
}
