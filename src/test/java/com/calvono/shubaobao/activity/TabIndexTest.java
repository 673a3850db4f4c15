/*
 * Drives the home tab under Robolectric against a freshly reset stub shop server, checking what it
 * shows and where its taps lead. Each test builds TabIndex and polls with waitFor until the
 * server's answers fill the classify, ad and recommend adapters. It then clicks views and reads,
 * through started, the intent the home screen asked to start. The second test sets the shadow
 * ConnectivityManager's active network to null and back to drive the offline dialog. The third
 * relies on a first screen having cached its ads and classifies, so a second screen can show them
 * while the server is slowed.
 */
package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.freshServer;
import static com.calvono.shubaobao.ShopTestSupport.open;
import static com.calvono.shubaobao.ShopTestSupport.settled;
import static com.calvono.shubaobao.ShopTestSupport.started;
import static com.calvono.shubaobao.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.IndexThemeClassify;
import com.dortetor.mainsupport.core.ui.imageindicator.ImageIndicatorView;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class TabIndexTest {

	@Test
	public void homeShowsAdsClassifiesAndRecommendationsAndOpensThem() throws Exception {
		// freshServer resets the stub server, so the seeded counts hold whatever earlier tests
		// did: six classifies, two ads and four recommendations.
		freshServer();
		TabIndex home = Robolectric.buildActivity(TabIndex.class).setup().get();
		final GridView classify = (GridView) home.findViewById(R.id.index_classify);
		final GridView recommend = (GridView) home.findViewById(R.id.index_recommend);
		final ImageIndicatorView ads = (ImageIndicatorView) home.findViewById(R.id.index_ad);
		// All three adapters are checked in one condition because they fill from separate requests
		// that may answer in any order.
		waitFor(() -> classify.getAdapter().getCount() == 6 && ads.getViewPager().getAdapter().getCount() == 2
				&& recommend.getAdapter().getCount() == 4);

		// Position 2 is the classify whose name is asserted below; clicking it must start
		// ClassifyProductGrid carrying that IndexThemeClassify as a serializable extra.
		shadowOf(classify).performItemClick(2);
		Intent intent = started(home);
		assertEquals(ClassifyProductGrid.class.getName(), intent.getComponent().getClassName());
		assertEquals("纸尿裤", ((IndexThemeClassify) intent.getSerializableExtra("classify")).getName());
		// the classify's products load at once
		ClassifyProductGrid products = open(ClassifyProductGrid.class, intent);
		final GridView grid = ((PullToRefreshGridView) products.findViewById(R.id.product_grid)).getRefreshableView();
		waitFor(() -> ClassifyProductGridTest.names(grid).equals("3"));

		// The first ad page opens Web with a url extra ending in the ad's path, not a product
		// screen.
		ads.getViewPager().getChildAt(0).performClick();
		intent = started(home);
		assertEquals(Web.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getStringExtra("url").endsWith("weixin/act/1"));

		home.findViewById(R.id.index_activity_layout).performClick();
		assertEquals(Web.class.getName(), started(home).getComponent().getClassName());

		// The first recommendation opens ProductDetail; getIntExtra returns the default 0 when the
		// id is absent, so a value above 0 proves it was set.
		shadowOf(recommend).performItemClick(0);
		intent = started(home);
		assertEquals(ProductDetail.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getIntExtra("id", 0) > 0);
		ClassifyProductGridTest.recycledCellWithoutPicture(recommend);

		home.findViewById(R.id.top_search).performClick();
		intent = started(home);
		assertEquals(ClassifyProductGrid.class.getName(), intent.getComponent().getClassName());
		// The search button reuses ClassifyProductGrid without a classify extra, and that null is
		// what tells a search apart from a category browse.
		assertEquals(null, intent.getSerializableExtra("classify"));
	}

	@Test
	public void offlineHomeOffersTheNetworkDialogUntilConnected() {
		freshServer();
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The online NetworkInfo is kept so it can be restored later; setting it to null before
		// the activity is built makes the screen start offline.
		android.net.NetworkInfo online = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(null);
		TabIndex home = Robolectric.buildActivity(TabIndex.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.network_tips),
				((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
		// still offline: OK offers the dialog again
		dialog.findViewById(R.id.dialog_ok).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		// OK pressed while still offline shows a new dialog instance, hence the identity check as
		// well as isShowing.
		assertTrue(again != dialog && again.isShowing());

		shadowOf(manager).setActiveNetworkInfo(online);
		again.findViewById(R.id.dialog_ok).performClick();
		final GridView classify = (GridView) home.findViewById(R.id.index_classify);
		// With connectivity restored, OK lets the screen load, and the classify grid fills with
		// the seeded six.
		waitFor(() -> classify.getAdapter().getCount() == 6);
	}

	@Test
	public void cachedAdsAndClassifiesShowBeforeTheNetworkAnswers() {
		freshServer();
		TabIndex first = Robolectric.buildActivity(TabIndex.class).setup().get();
		final GridView loaded = (GridView) first.findViewById(R.id.index_classify);
		final ImageIndicatorView ads = (ImageIndicatorView) first.findViewById(R.id.index_ad);
		// both answers in, and cached
		waitFor(() -> loaded.getAdapter().getCount() == 6 && ads.getViewPager().getAdapter().getCount() == 2 && settled());

		// Every answer now waits 2000 ms, so the counts asserted right after setup can only come
		// from the first screen's cache.
		ShopServer.stall(2000);
		TabIndex home = Robolectric.buildActivity(TabIndex.class).setup().get();
		assertEquals(6, ((GridView) home.findViewById(R.id.index_classify)).getAdapter().getCount());
		assertEquals(2, ((ImageIndicatorView) home.findViewById(R.id.index_ad)).getViewPager().getAdapter().getCount());

		// a pull-down reloads and the header closes when ads and classifies are back
		ShopServer.stall(0);
		final GridView recommend = (GridView) home.findViewById(R.id.index_recommend);
		// the first round's ads and classifies too, or they would end the pull's round
		waitFor(() -> recommend.getAdapter().getCount() == 4 && settled());
		final ViewGroup scroll = (ViewGroup) home.findViewById(R.id.index_scrollview);
		// A 300 ms delay keeps the reload's answers out long enough to see the header open.
		ShopServer.stall(300);
		ClassifyProductGridTest.pull(scroll, 100, 500);
		// The scroll view's first child is the refresh header; a height above 0 right after the
		// drag shows the pull started a reload.
		assertTrue(scroll.getChildAt(0).getLayoutParams().height > 0);
		// A height back at 0 means the ads and classifies returned and the header closed.
		waitFor(() -> scroll.getChildAt(0).getLayoutParams().height == 0);
	}
}
