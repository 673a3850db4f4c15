/*
 * Tests the store page and the flows that start from it: info, classify grid, counts, online and
 * offline activity lists with paging and row reuse, activity products with price sort, the offline
 * detail, coupons and the bottom bar; then a store that fails to load, binding and rebinding,
 * binding from a scan, and home's my-orders and bound-store links. openStore() waits until name
 * and product count are filled, now() runs an action with its AsyncTasks executed inline, loaded()
 * and recycled() check that a reused row drops its picture, and boundStore() asks the server
 * directly which store the logged-in member is bound to.
 */
package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.foot;
import static com.calvono.shubaobao.ShopTestSupport.freshServer;
import static com.calvono.shubaobao.ShopTestSupport.later;
import static com.calvono.shubaobao.ShopTestSupport.login;
import static com.calvono.shubaobao.ShopTestSupport.open;
import static com.calvono.shubaobao.ShopTestSupport.started;
import static com.calvono.shubaobao.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.ShopTestSupport;
import com.calvono.shubaobao.adapter.StoreActivityAdapter;
import com.calvono.shubaobao.domain.IndexThemeClassify;
import com.calvono.shubaobao.domain.ProductItem;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.entry.PageEntry;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.net.SBBResult;
import com.calvono.shubaobao.domain.BindStoreInfo;
import com.calvono.shubaobao.domain.StoreActivity;
import com.calvono.shubaobao.domain.StoreOfflineActivity;
import com.calvono.shubaobao.entry.GetOfflineActivityEntry;
import com.calvono.shubaobao.system.Container;
import com.calvono.shubaobao.utils.DataDao;
import com.dortetor.mainsupport.core.net.json.JSONParser;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshGridView;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class StoreMainTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int rows(ListView list) {
		// getCount includes footer views, so they are subtracted to count data rows; with one
		// activity and a footer, getCount is 2 and rows() is 1.
		return list.getCount() - list.getFooterViewsCount();
	}

	private static StoreMain openStore(int id) {
		StoreMain store = open(StoreMain.class, new Intent().putExtra("store_id", id));
		// the layout shows "0" until the store's counts arrive, which follow its info
		waitFor(() -> text(store, R.id.store_name).length() > 0 && !"0".equals(text(store, R.id.store_main_product_number)));
		return store;
	}

	private static BaseAdapter adapter(ListView list) {
		// The list wraps its adapter in a HeaderViewListAdapter because it has a footer; the tests
		// call getView and addList on the wrapped one.
		return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Does what starts background work there and then, so its answer is in once the looper is idle. */
	private static void now(Runnable action) {
		// overrideExecutor(Runnable::run) runs AsyncTasks started inside action on the calling
		// thread, and the finally restores the default even if action throws, so later tasks run
		// as usual.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		try {
			action.run();
		} finally {
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		// Waiting for settled lets results posted to the main looper be applied before returning.
		waitFor(ShopTestSupport::settled);
	}

	/** A fresh row for position 0, once its picture is in. */
	private static View loaded(ListView list) {
		// A null convertView forces a new row for position 0.
		View row = adapter(list).getView(0, null, list);
		// The wait ends once the row's image holds a BitmapDrawable, meaning its picture has
		// loaded.
		waitFor(later(() -> ((ImageView) row.findViewById(R.id.list_store_activity_image)).getDrawable() instanceof BitmapDrawable));
		return row;
	}

	/** The resource the row's picture shows once the row is recycled for the position given. */
	private static int recycled(ListView list, View row, int to) {
		// Reusing the row for another position must reset its image for that position's item.
		adapter(list).getView(to, row, list);
		return shadowOf(((ImageView) row.findViewById(R.id.list_store_activity_image)).getDrawable()).getCreatedFromResId();
	}

	/** The store the server has the seed member bound to, or null. */
	private static Integer boundStore() {
		// Uses the saved user's token, so a login must come before any call to this.
		SBBResult result = NetAccess.getIsBindStore(DataDao.getInstance(Global.getContext()).getUserInfo().getToken());
		BindStoreInfo info = (BindStoreInfo) result.getData();
		// A bind answer with no store gives null.
		return info.getStore() == null ? null : info.getStore().getId();
	}

	@Test
	public void storePageShowsInfoClassifiesCountsAndActivities() throws Exception {
		freshServer();
		StoreMain store = openStore(1);
		GridView classify = (GridView) store.findViewById(R.id.store_classify);
		ListView activities = (ListView) store.findViewById(R.id.store_main_activity_list);
		// Waits for one online activity and six classifies before any paging is tried.
		waitFor(() -> rows(activities) == 1 && classify.getAdapter().getCount() == 6);
		// offline activities come in pages of one here
		Field offlineEntry = StoreMain.class.getDeclaredField("mOfflineEntry");
		offlineEntry.setAccessible(true);
		((GetOfflineActivityEntry) offlineEntry.get(store)).setPage_size(1);
		// the online list's footer pages nothing
		now(() -> foot(activities));
		// Still one row of the same kind, so the online footer added nothing.
		assertTrue(rows(activities) == 1 && activities.getAdapter().getItem(0) instanceof StoreActivity);
		// an activity without a picture in a recycled row shows the placeholder
		((StoreActivityAdapter) adapter(activities)).addList(new ArrayList<StoreActivity>(Arrays.asList(new StoreActivity())));
		// Row 0 is loaded with its picture, then reused for position 1, the picture-less
		// StoreActivity just added, and must show default_medium.
		assertEquals(R.drawable.default_medium, recycled(activities, loaded(activities), 1));
		// each cell's second line names its classify
		for (int i = 0; i < 6; i++)
			assertEquals(((IndexThemeClassify) classify.getAdapter().getItem(i)).getName(),
					((IndexThemeClassify) classify.getAdapter().getItem(i)).getDescription());
		// The store's name and product count come from store 1's info and counts.
		assertEquals("人民广场店", text(store, R.id.store_name));
		// openStore already waited for this count to leave 0; store 1 has four products.
		assertEquals("4", text(store, R.id.store_main_product_number));

		// online activity → its products, sorted by price on request
		shadowOf(activities).performItemClick(0);
		Intent online = started(store);
		assertEquals(ActivityProductGrid.class.getName(), online.getComponent().getClassName());
		ActivityProductGrid grid = open(ActivityProductGrid.class, online);
		GridView products = ((PullToRefreshGridView) grid.findViewById(R.id.product_grid)).getRefreshableView();
		// Two products load first; after the price click the grid refills with two in ascending
		// price.
		waitFor(() -> products.getAdapter().getCount() == 2);
		grid.findViewById(R.id.product_title_price).performClick();
		waitFor(() -> products.getAdapter().getCount() == 2);
		assertTrue(((ProductItem) products.getAdapter().getItem(0)).getPrice()
				<= ((ProductItem) products.getAdapter().getItem(1)).getPrice());
		// Clicking a product starts ProductDetail with that product's id.
		shadowOf(products).performItemClick(0);
		Intent detail = started(grid);
		assertEquals(ProductDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(((ProductItem) products.getAdapter().getItem(0)).getId().intValue(), detail.getIntExtra("id", 0));
		// pages of one: after a pull-up, a sort starts again at the first page
		Field entry = ActivityProductGrid.class.getDeclaredField("mEntry");
		entry.setAccessible(true);
		((PageEntry) entry.get(grid)).setPage_size(1);
		// With pages of one, this click sorts again and reloads page 1 alone, so one product
		// shows.
		grid.findViewById(R.id.product_title_price).performClick();
		waitFor(() -> products.getAdapter().getCount() == 1);
		// Pulling the grid up loads page 2, so two products show.
		ClassifyProductGridTest.pull(grid.findViewById(R.id.product_grid), 500, 100);
		waitFor(() -> products.getAdapter().getCount() == 2);
		// The product page 2 added must head the single-item first page after the next click, so
		// each click reverses the order and starts again at page 1.
		double cheaper = ((ProductItem) products.getAdapter().getItem(1)).getPrice();
		grid.findViewById(R.id.product_title_price).performClick();
		waitFor(() -> products.getAdapter().getCount() == 1);
		assertEquals(cheaper, ((ProductItem) products.getAdapter().getItem(0)).getPrice(), 0.001);

		// offline tab → activity detail
		store.findViewById(R.id.store_main_activity_offline).performClick();
		// The offline tab replaces the rows with its first page, one StoreOfflineActivity.
		waitFor(() -> rows(activities) == 1 && activities.getAdapter().getItem(0) instanceof StoreOfflineActivity);
		View row = loaded(activities);
		// the footer appends the next page, also after a failed try
		ShopServer.drop(true);
		int toasts = ShadowToast.shownToastCount();
		foot(activities);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		ShopServer.drop(false);
		// Retrying after the failure still appends page 2, so a failed try does not move the page
		// on.
		foot(activities);
		waitFor(() -> rows(activities) == 2);
		// The offline rows also show default_medium when the row loaded for position 0 is reused
		// for position 1.
		assertEquals(R.drawable.default_medium, recycled(activities, row, 1));
		// back on the offline tab after the online one, its first page shows again
		store.findViewById(R.id.store_main_activity_online).performClick();
		// Switching to the online tab shows its one StoreActivity again.
		waitFor(() -> rows(activities) == 1 && activities.getAdapter().getItem(0) instanceof StoreActivity);
		store.findViewById(R.id.store_main_activity_offline).performClick();
		// Back on the offline tab, only its first page shows; the appended page 2 is gone.
		waitFor(() -> rows(activities) == 1 && activities.getAdapter().getItem(0) instanceof StoreOfflineActivity);
		shadowOf(activities).performItemClick(0);
		// Clicking the offline row starts StoreOfflineActivityDetail, opened here with the started
		// intent.
		StoreOfflineActivityDetail offline = open(StoreOfflineActivityDetail.class, started(store));
		// endsWith allows a label before the activity's name and the store's name.
		assertTrue(text(offline, R.id.store_activity_name).endsWith("亲子手工课"));
		assertTrue(text(offline, R.id.store_activity_store_name).endsWith("人民广场店"));
		// The offline activity lists two images.
		assertEquals(2, ((ListView) offline.findViewById(R.id.store_activity_image_list)).getAdapter().getCount());

		store.findViewById(R.id.store_coupon_layout).performClick();
		// The coupon link passes the current store's id, 1.
		assertEquals(1, started(store).getIntExtra("store_id", 0));
		// bottom bar: home → Main on INDEX; mine needs a login first
		store.findViewById(R.id.linearlayout4).performClick();
		// With no login, the Mine button starts Login.
		assertEquals(Login.class.getName(), started(store).getComponent().getClassName());
		store.findViewById(R.id.linearlayout1).performClick();
		Intent home = started(store);
		assertEquals(Main.class.getName(), home.getComponent().getClassName());
		assertEquals(Container.INDEX, home.getSerializableExtra("container"));
		// Going home also finishes the store page.
		assertTrue(store.isFinishing());
	}

	@Test
	public void aStoreThatFailsToLoadClosesItsLoadingDialog() {
		freshServer();
		login();
		// Store 99 does not exist on the server; the loading dialog is captured right after open
		// so its closing can be checked.
		StoreMain store = open(StoreMain.class, new Intent().putExtra("store_id", 99));
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> "门店不存在".equals(ShadowToast.getTextOfLatestToast()) && !loading.isShowing());
		// with no store, the footer pages nothing and bind binds nothing
		foot((ListView) store.findViewById(R.id.store_main_activity_list));
		// now() runs the bind's work inline, so the bound-store check right after sees its
		// outcome: with no store, nothing is bound.
		now(() -> store.findViewById(R.id.store_main_bind).performClick());
		assertEquals(null, boundStore());
	}

	@Test
	public void bindStoreThenSwitchTheBindingToAnother() throws Exception {
		freshServer();
		StoreMain first = openStore(1);
		// logged out: bind asks for a login, and the page reloads after it
		first.findViewById(R.id.store_main_bind).performClick();
		Intent toLogin = started(first);
		assertEquals(Login.class.getName(), toLogin.getComponent().getClassName());
		// login() comes before the result is delivered, so the page reloads for a logged-in member
		// and bind works on the next click.
		login();
		shadowOf(first).receiveResult(toLogin, Activity.RESULT_OK, null);
		first.findViewById(R.id.store_main_bind).performClick();
		waitFor(() -> text(first, R.id.store_main_bind_text).equals(first.getString(R.string.store_binded)));
		// The server now has the member bound to store 1.
		assertEquals(Integer.valueOf(1), boundStore());

		// "my store" on the Mine tab opens the bound store
		TabUserMain mine = open(TabUserMain.class, new Intent());
		mine.findViewById(R.id.user_main_store).performClick();
		// The bound store is looked up before starting it, so the started intent is awaited with
		// peek, which leaves it for started() to take.
		waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
		assertEquals(1, started(mine).getIntExtra("store_id", 0));

		// binding another store goes through UnbindStore, which logs in again when the token is stale
		StoreMain second = openStore(2);
		// Store 2 still offers bind, since the member is bound to store 1.
		assertEquals(second.getString(R.string.bind), text(second, R.id.store_main_bind_text));
		second.findViewById(R.id.store_main_bind).performClick();
		waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);
		Intent toUnbind = started(second);
		assertEquals(UnbindStore.class.getName(), toUnbind.getComponent().getClassName());
		// Replaces the saved user with the same member but the token stale, so UnbindStore's
		// request goes out with a token the server refuses.
		DataDao.getInstance(Global.getContext()).saveUserInfo(
				JSONParser.toObject(new JSONObject("{\"id\":1,\"nickname\":\"小米妈妈\",\"token\":\"stale\"}"), UserInfo.class));
		UnbindStore unbind = open(UnbindStore.class, toUnbind);
		assertEquals("人民广场店", text(unbind, R.id.unbind_old_store_name));
		assertEquals("徐家汇店", text(unbind, R.id.unbind_cur_store_name));
		unbind.findViewById(R.id.unbind_store_bind_store).performClick();
		// UnbindStore finishes only after the new binding succeeds.
		waitFor(unbind::isFinishing);
		assertEquals(second.getString(R.string.bind_store_success), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(unbind).getResultCode());
		assertEquals(Integer.valueOf(2), boundStore());
		// Handing UnbindStore's result to store 2's page reloads its bind label.
		shadowOf(second).receiveResult(toUnbind, Activity.RESULT_OK, null);
		waitFor(() -> text(second, R.id.store_main_bind_text).equals(second.getString(R.string.store_binded)));
	}

	@Test
	public void aScannedStoreAsksForALoginThenBindsItself() {
		freshServer();
		// KEY_FROM_SCAN marks the page as opened by a scan, so it binds itself once logged in.
		Intent scanned = new Intent().putExtra("store_id", 2).putExtra(StoreMain.KEY_FROM_SCAN, true);
		StoreMain loggedOut = open(StoreMain.class, scanned);
		// Logged out, the page shows please_login and starts Login at once.
		assertEquals(loggedOut.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
		Intent toLogin = started(loggedOut);
		assertEquals(Login.class.getName(), toLogin.getComponent().getClassName());
		login();
		shadowOf(loggedOut).receiveResult(toLogin, Activity.RESULT_OK, null);
		// After the login result, the page binds store 2 without a click.
		waitFor(() -> text(loggedOut, R.id.store_main_bind_text).equals(loggedOut.getString(R.string.store_binded)));
		assertEquals(Integer.valueOf(2), boundStore());
	}

	@Test
	public void myStoreAndMyOrdersFromHome() {
		freshServer();
		TabIndex home = open(TabIndex.class, new Intent());
		// My orders needs a login; after the login result, home goes on to start MyOrders.
		home.findViewById(R.id.index_my_order_layout).performClick();
		Intent toLogin = started(home);
		assertEquals(Login.class.getName(), toLogin.getComponent().getClassName());
		login();
		shadowOf(home).receiveResult(toLogin, Activity.RESULT_OK, null);
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(MyOrders.class.getName(), started(home).getComponent().getClassName());

		home.findViewById(R.id.index_attention_store_layout).performClick();
		// The logged-in member has no bound store at this point, so the bound-store link only
		// shows have_no_bind_store.
		waitFor(() -> home.getString(R.string.have_no_bind_store).equals(ShadowToast.getTextOfLatestToast()));
	}
}
