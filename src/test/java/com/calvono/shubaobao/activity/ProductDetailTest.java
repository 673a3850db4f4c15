/*
 * Covers the product detail screen against the seeded shop server. It shows the product and its
 * recommendations, shares and opens the graphic detail, and handles the count dialog. It also
 * chooses a delivery area or store, picks a size, adds to the cart and buys. Screens are opened
 * with the product id as extra, and each check waits for the loaded title or store name first.
 * Login, a bound store and a location property change which store the product is sold from. Values
 * the screen passes on are read from the intents it starts or from the server's cart.
 */
package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.freshServer;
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
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.CartProduct;
import com.calvono.shubaobao.domain.ProductItem;
import com.calvono.shubaobao.domain.StoreInfo;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.domain.WrapStoreProduct;
import com.calvono.shubaobao.entry.BindStoreEntry;
import com.calvono.shubaobao.entry.IndexRecommendEntry;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.net.SBBResult;
import com.calvono.shubaobao.utils.CommonUtils;
import com.calvono.shubaobao.utils.ui.CityAreaWheelView;
import com.dortetor.mainsupport.core.ui.imageindicator.ImageIndicatorView;
import com.dortetor.mainsupport.core.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

	@Test
	public void detailShowsTheProductRecommendsAndShares() {
		freshServer();
		// The controller is kept so the page can be destroyed later in this test.
		ActivityController<ProductDetail> page = Robolectric.buildActivity(ProductDetail.class, new Intent().putExtra("id", 1)).setup();
		final ProductDetail detail = page.get();
		// Values that load asynchronously are awaited through the title; the others are read once
		// it is there.
		waitFor(() -> text(detail, R.id.product_detail_title).equals("婴儿配方奶粉1段 900g"));
		assertEquals(StringUtils.priceText(258.0), text(detail, R.id.product_detail_price));
		assertEquals("45" + detail.getString(R.string.jian), text(detail, R.id.product_detail_storage));
		assertEquals("(2)", text(detail, R.id.product_detail_discuss_count));
		assertEquals(2.5f, ((RatingBar) detail.findViewById(R.id.product_detail_rating)).getRating(), 0.01f);
		assertEquals(2, ((ImageIndicatorView) detail.findViewById(R.id.product_detail_pictures)).getViewPager().getAdapter().getCount());
		final GridView recommend = (GridView) detail.findViewById(R.id.index_recommend);
		// The recommendation grid loads separately, so it gets its own wait.
		waitFor(() -> recommend.getAdapter().getCount() == 4);

		// the view is kept: recommendations now start with its classify
		IndexRecommendEntry one = new IndexRecommendEntry();
		one.setLimit(1);
		waitFor(() -> {
			SBBResult result = NetAccess.getRecommendData(one.toBasicNameValueList());
			return ((List<ProductItem>) result.getData()).get(0).getId() == 1;
		});

		detail.findViewById(R.id.top_right).performClick();
		// Sharing starts a chooser wrapping a text intent with the product title and a link ending
		// in the server's base plus the product path.
		Intent share = started(detail);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("婴儿配方奶粉1段 900g"));
		assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith(ShopServer.start() + "weixin/goods/details/1"));

		// no graphic detail for this one
		detail.findViewById(R.id.product_detail_tuwen).performClick();
		// Product 1 has no graphic detail, so the click only toasts no_tuwen.
		waitFor(() -> detail.getString(R.string.no_tuwen).equals(ShadowToast.getTextOfLatestToast()));

		shadowOf(recommend).performItemClick(0);
		// Picking a recommendation finishes this page and opens a new ProductDetail.
		assertTrue(detail.isFinishing());
		assertEquals(ProductDetail.class.getName(), started(detail).getComponent().getClassName());
		// once gone, the page no longer follows the cart
		String badge = text(detail, R.id.product_detail_cart_num);
		// After destroy, setCartNum with a count of 3 must leave the badge as it was, so the
		// destroyed page no longer updates it.
		page.destroy();
		CartProduct piece = new CartProduct();
		piece.setNum(3);
		CommonUtils.setCartNum(Collections.singletonList(piece));
		assertEquals(badge, text(detail, R.id.product_detail_cart_num));
	}

	@Test
	public void graphicDetailOpensItsPageAndFailuresAreTold() {
		freshServer();
		final ProductDetail detail = open(ProductDetail.class, new Intent().putExtra("id", 3));
		waitFor(() -> text(detail, R.id.product_detail_title).length() > 0);
		// Product 3 has a graphic detail, which opens Web with the product title and the content
		// URL for item 3.
		detail.findViewById(R.id.product_detail_tuwen).performClick();
		// The start is polled, since the graphic detail opens only after a request.
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent web = started(detail);
		assertEquals(Web.class.getName(), web.getComponent().getClassName());
		assertEquals("纸尿裤 64片", web.getStringExtra("title"));
		assertEquals(ShopServer.start() + "weixin/goods/details/content?itemId=3", web.getStringExtra("url"));

		// Stalling the server 1500 ms keeps the product from loading, so share pressed at once
		// toasts waiting; stall(0) restores normal replies.
		ShopServer.stall(1500);
		ProductDetail early = open(ProductDetail.class, new Intent().putExtra("id", 1));
		early.findViewById(R.id.top_right).performClick();
		assertEquals(early.getString(R.string.waiting), ShadowToast.getTextOfLatestToast());
		ShopServer.stall(0);

		final ProductDetail missing = open(ProductDetail.class, new Intent().putExtra("id", 99));
		// An unknown id toasts get_product_failed and leaves the title empty.
		waitFor(() -> missing.getString(R.string.get_product_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(missing, R.id.product_detail_title));
	}

	@Test
	public void theOrderTakesTheCountShown() {
		freshServer();
		login();
		final ProductDetail detail = open(ProductDetail.class, new Intent().putExtra("id", 1));
		waitFor(() -> text(detail, R.id.product_detail_merchant_name).length() > 0);
		// The plus button takes the count from 1 to 2; the graphic detail click after it must not
		// change that.
		detail.findViewById(R.id.product_detail_count_add).performClick();
		detail.findViewById(R.id.product_detail_tuwen).performClick();
		waitFor(() -> detail.getString(R.string.no_tuwen).equals(ShadowToast.getTextOfLatestToast()));
		// a count changed in the count dialog and cancelled stays out too
		detail.findViewById(R.id.product_detail_count).performClick();
		Dialog count = ShadowDialog.getLatestDialog();
		count.findViewById(R.id.count_add).performClick();
		count.findViewById(R.id.dialog_cancel).performClick();
		assertEquals("2", text(detail, R.id.product_detail_count));
		// plus on an emptied count field starts again from 1
		detail.findViewById(R.id.product_detail_count).performClick();
		count = ShadowDialog.getLatestDialog();
		EditText input = (EditText) count.findViewById(R.id.count_input);
		// Plus on an emptied input restarts at 1 instead of failing on the empty text.
		input.setText("");
		count.findViewById(R.id.count_add).performClick();
		assertEquals("1", input.getText().toString());
		count.findViewById(R.id.dialog_cancel).performClick();
		detail.findViewById(R.id.product_detail_buy).performClick();
		List<WrapStoreProduct> stores = (List<WrapStoreProduct>) started(detail).getSerializableExtra("products");
		// Buy passes the shown count, 2, into the first product of the first store.
		assertEquals(2, stores.get(0).getmProductList().get(0).getNum());
	}

	@Test
	public void anotherDeliveryAreaPicksItsStore() {
		freshServer();
		final ProductDetail detail = open(ProductDetail.class, new Intent().putExtra("id", 1));
		waitFor(() -> text(detail, R.id.product_detail_merchant_name).length() > 0);
		// With no login, bound store or location, the default store and its area are shown.
		assertEquals("人民广场店", text(detail, R.id.product_detail_merchant_name));
		assertEquals("上海市上海市黄浦区", text(detail, R.id.product_detail_delivery_area));

		detail.findViewById(R.id.product_detail_choose_area).performClick();
		// Choosing an area starts DialogChooseOverArea for a result, and the request intent is
		// reused below to open the dialog directly.
		ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(DialogChooseOverArea.class.getName(), request.intent.getComponent().getClassName());
		DialogChooseOverArea area = open(DialogChooseOverArea.class, request.intent);
		final CityAreaWheelView wheels = (CityAreaWheelView) area.findViewById(R.id.dialog_area);
		// opens on the store's area, offering only the provinces that sell the product
		waitFor(() -> wheels.getAreaAdapter() != null);
		// The province wheel offers only the two provinces that sell the product and starts on the
		// store's, at index 0.
		assertEquals(2, wheels.getProvinceWheelAdapter().getItemsCount());
		assertEquals(0, wheels.getProvinceWheel().getCurrentItem());
		wheels.getProvinceWheel().setCurrentItem(1);
		// Turning to province 1 reloads the area wheel; its first area is awaited.
		waitFor(() -> wheels.getAreaAdapter().getItemText(0).equals("中西区"));
		area.findViewById(R.id.dialog_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(area).getResultCode());
		// cancel hands back no pick; the chooser opens without extras too
		DialogChooseOverArea cancelled = open(DialogChooseOverArea.class, request.intent);
		cancelled.findViewById(R.id.dialog_cancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		open(DialogChooseOverArea.class, new Intent());

		// Feeding the OK result back updates the area text and, after a request, the delivering
		// store.
		shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(area).getResultIntent());
		assertEquals("香港特别行政区香港岛中西区", text(detail, R.id.product_detail_delivery_area));
		waitFor(() -> text(detail, R.id.product_detail_merchant_name).equals("中环店"));

		// the delivering store's page
		detail.findViewById(R.id.product_detail_shopping).performClick();
		Intent store = started(detail);
		assertEquals(StoreMain.class.getName(), store.getComponent().getClassName());
		// Store 3 is the store picked for the new area.
		assertEquals(3, store.getIntExtra("store_id", 0));

		// the default is the store nearest to the device
		System.setProperty(LocationClient.LOCATION_PROPERTY, "31.1885,121.4370");
		final ProductDetail near = open(ProductDetail.class, new Intent().putExtra("id", 1));
		waitFor(() -> text(near, R.id.product_detail_merchant_name).length() > 0);
		assertEquals("徐家汇店", text(near, R.id.product_detail_merchant_name));
	}

	@Test
	public void theBoundStoreAndTheStoreComeFromNeedNoArea() {
		freshServer();
		UserInfo user = login();
		BindStoreEntry bind = new BindStoreEntry();
		// Binding a store for the member makes it the seller of every product, and the area
		// chooser is hidden.
		bind.setMember_id(user.getId());
		bind.setUuid("a1b2c3d4");
		bind.setToken(user.getToken());
		assertTrue(NetAccess.bindStore(bind.toBasicNameValueList()).isSuccess());
		final ProductDetail bound = open(ProductDetail.class, new Intent().putExtra("id", 1));
		waitFor(() -> text(bound, R.id.product_detail_merchant_name).equals("人民广场店"));
		assertEquals(View.GONE, bound.findViewById(R.id.product_detail_choose_area).getVisibility());

		StoreInfo shop = (StoreInfo) NetAccess.getStoreInfo(2).getData();
		// A store extra likewise fixes the seller to that store and hides the area chooser.
		final ProductDetail fromStore = open(ProductDetail.class, new Intent().putExtra("id", 1).putExtra("store", shop));
		waitFor(() -> text(fromStore, R.id.product_detail_merchant_name).equals("徐家汇店"));
		assertEquals(View.GONE, fromStore.findViewById(R.id.product_detail_choose_area).getVisibility());
	}

	@Test
	public void chosenSkuAndCountGoToTheCartAndTheOrder() {
		freshServer();
		UserInfo user = login();
		final ProductDetail detail = open(ProductDetail.class, new Intent().putExtra("id", 3));
		waitFor(() -> text(detail, R.id.product_detail_merchant_name).length() > 0);
		// Product 3 has sizes, so buying before one is chosen only toasts choose_sku.
		detail.findViewById(R.id.product_detail_buy).performClick();
		assertEquals(detail.getString(R.string.choose_sku), ShadowToast.getTextOfLatestToast());

		detail.findViewById(R.id.product_detail_count_add).performClick();
		detail.findViewById(R.id.product_detail_count_add).performClick();
		assertEquals("3", text(detail, R.id.product_detail_count));

		detail.findViewById(R.id.product_detail_sku_layout).performClick();
		// The size dialog loads before it is shown; the wait ends only once its list exists.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_chooses_sku_list) != null);
		Dialog sku = ShadowDialog.getLatestDialog();
		ListView keys = (ListView) sku.findViewById(R.id.dialog_chooses_sku_list);
		// Row 0 of the size list holds the size values in a grid, and picking position 1 sets that
		// size's price and stock on the page.
		GridView sizes = (GridView) keys.getAdapter().getView(0, null, keys).findViewById(R.id.sku_value_grid);
		sizes.performItemClick(null, 1, 1);
		assertEquals(StringUtils.priceText(125.0), text(detail, R.id.product_detail_price));
		assertEquals("20" + detail.getString(R.string.jian), text(detail, R.id.product_detail_storage));
		// the store and area hidden while no size was chosen are back
		assertEquals(View.VISIBLE, detail.findViewById(R.id.product_detail_shopping_layout).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.product_detail_choose_area).getVisibility());

		sku.findViewById(R.id.product_detail_add_shopping_car).performClick();
		// The badge shows 3, and the server cart row holds count 3 and size 502.
		waitFor(() -> "3".equals(text(detail, R.id.product_detail_cart_num)));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.product_detail_cart_num).getVisibility());
		CartProduct row = ((List<CartProduct>) NetAccess.getCart(user.getToken()).getData()).get(0);
		assertEquals(3, row.getNum());
		assertEquals(502, row.getSaleitemsku_id());

		// after a look at the graphic detail
		detail.findViewById(R.id.product_detail_tuwen).performClick();
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		assertEquals(Web.class.getName(), started(detail).getComponent().getClassName());
		detail.findViewById(R.id.product_detail_buy).performClick();
		Intent order = started(detail);
		assertEquals(CreateOrder.class.getName(), order.getComponent().getClassName());
		// The default true makes sure fromCart was set to false, not just missing.
		assertEquals(false, order.getBooleanExtra("fromCart", true));
		List<WrapStoreProduct> stores = (List<WrapStoreProduct>) order.getSerializableExtra("products");
		assertEquals(1, stores.size());
		CartProduct item = stores.get(0).getmProductList().get(0);
		assertEquals(3, item.getNum());
		assertEquals(125.0, item.getPrice(), 0.001);
		assertEquals(502, item.getSaleitemsku_id());
	}

	@Test
	public void buyingChecksLoginStockAndTheSeller() {
		freshServer();
		final ProductDetail detail = open(ProductDetail.class, new Intent().putExtra("id", 3));
		waitFor(() -> text(detail, R.id.product_detail_merchant_name).length() > 0);
		// Adding to the cart without login toasts please_login and opens Login; collecting also
		// opens Login.
		detail.findViewById(R.id.product_detail_add_shopping_car).performClick();
		assertEquals(detail.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
		assertEquals(Login.class.getName(), started(detail).getComponent().getClassName());
		detail.findViewById(R.id.product_detail_collect).performClick();
		assertEquals(Login.class.getName(), started(detail).getComponent().getClassName());

		login();
		// 30 fit the product's stock, not the size's
		detail.findViewById(R.id.product_detail_count).performClick();
		Dialog count = ShadowDialog.getLatestDialog();
		((EditText) count.findViewById(R.id.count_input)).setText("30");
		count.findViewById(R.id.dialog_ok).performClick();
		assertEquals("30", text(detail, R.id.product_detail_count));
		detail.findViewById(R.id.product_detail_sku_layout).performClick();
		// The wait requires a dialog other than the count dialog, so the size list is read from
		// the new one.
		waitFor(() -> ShadowDialog.getLatestDialog() != count
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_chooses_sku_list) != null);
		ListView keys = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_chooses_sku_list);
		((GridView) keys.getAdapter().getView(0, null, keys).findViewById(R.id.sku_value_grid)).performItemClick(null, 0, 0);
		detail.findViewById(R.id.product_detail_buy).performClick();
		// With size 0 chosen, buying 30 toasts over_storage and lowers the count to 20.
		assertEquals(detail.getString(R.string.over_storage), ShadowToast.getTextOfLatestToast());
		assertEquals("20", text(detail, R.id.product_detail_count));

		// the seller of the store can't buy from it
		SBBResult seller = NetAccess.login("13800000002", StringUtils.md5("654321"));
		CommonUtils.saveLoginInfo(detail, (UserInfo) seller.getData());
		detail.findViewById(R.id.product_detail_add_shopping_car).performClick();
		waitFor(() -> ShadowToast.showedToast(detail.getString(R.string.seller_cannot_buy)));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
