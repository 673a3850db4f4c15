/*
 * Checks that Web shows the page and title passed to it as intent extras, and that AppHelp's help
 * entry starts Web on the stub shop server's help page. The shadow WebView only records the last
 * URL it was asked to load, so no page is fetched.
 */
package com.calvono.shubaobao.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvono.shubaobao.R;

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
	public void showsTheHelpPageAppHelpPasses() {
		AppHelp help = Robolectric.buildActivity(AppHelp.class).setup().get();
		help.findViewById(R.id.help_intro).performClick();
		// The click only records the intent. Web is then built from that same intent, so the check
		// covers the extras AppHelp puts into it.
		Intent started = shadowOf(help).getNextStartedActivity();
		Web web = Robolectric.buildActivity(Web.class, started).setup().get();
		assertEquals(ShopServer.start() + "weixin/user/setting/help/1",
				shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
	}
}
