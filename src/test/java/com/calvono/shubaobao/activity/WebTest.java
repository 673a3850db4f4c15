package com.calvono.shubaobao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvono.shubaobao.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

	@Test
	public void showsThePageGivenUnderUrlWithItsTitle() {
		Intent intent = new Intent().putExtra("title", "商品详情").putExtra("url", "http://127.0.0.1/page");
		Web web = Robolectric.buildActivity(Web.class, intent).setup().get();
		assertEquals("http://127.0.0.1/page", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
		assertEquals("商品详情", ((TextView) web.findViewById(R.id.top_title)).getText().toString());
	}

	@Test
	public void eachHelpRowOpensItsPageOnTheShopServer() throws Exception {
		String base = ShopServer.start();
		AppHelp help = Robolectric.buildActivity(AppHelp.class).setup().get();
		int[] rows = { R.id.help_intro, R.id.help_shopping_step, R.id.help_member, R.id.help_pay_online, R.id.help_huodao };
		String[] titles = { "平台简介", "购物流程", "会员制度", "在线支付攻略", "货到付款攻略" };
		for (int i = 0; i < rows.length; i++) {
			help.findViewById(rows[i]).performClick();
			Web web = Robolectric.buildActivity(Web.class, shadowOf(help).getNextStartedActivity()).setup().get();
			String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
			assertEquals(base + "weixin/user/setting/help/" + (i + 1), url);
			try (InputStream page = new URL(url).openStream()) {
				assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<title>" + titles[i] + "</title>"));
			}
		}
	}
}
