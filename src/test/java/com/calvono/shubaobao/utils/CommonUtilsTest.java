/*
 * Tests CommonUtils helpers that sit on the stub server and the app's shared preferences. It
 * covers relogin by the stored login type, saving and clearing the login state with cart-change
 * notifications, and formatting of distances, addresses, properties and the order total. Each test
 * runs after ShopTestSupport.freshServer.
 */
package com.calvono.shubaobao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.ShopTestSupport;
import com.calvono.shubaobao.domain.Address;
import com.calvono.shubaobao.domain.CartProduct;
import com.calvono.shubaobao.domain.PackagePlace;
import com.calvono.shubaobao.domain.PropValue;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.domain.WrapStoreProduct;
import com.calvono.shubaobao.domain.enumdomain.LoginType;
import com.calvono.shubaobao.entry.BindEntry;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.net.SBBResult;
import com.calvono.shubaobao.observer.ObserverBase;
import com.dortetor.mainsupport.core.utils.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

	@Before
	public void setUp() {
		ShopTestSupport.freshServer();
	}

	/**
	 * Builds a cart row holding only the price and count, the two fields the cart-count and total
	 * helpers read.
	 */
	private static CartProduct cartRow(double price, int num) {
		CartProduct row = new CartProduct();
		row.setPrice(price);
		row.setNum(num);
		return row;
	}

	@Test
	public void reloginByLoginType() {
		// relogin reads the login type, mobile and hashed password from preferences, so these must
		// be set before the call.
		Global.setSpInteger("loginType", LoginType.LOGIN_DEFAULT.getType());
		Global.setSpString("mobile", "13800000001");
		Global.setSpString("password", StringUtils.md5("123456"));
		// logged out: no stored user, no login
		assertFalse(CommonUtils.relogin(null).isSuccess());
		// Any non-null user lets relogin proceed. An empty UserInfo logs in as account 1 with the
		// stored credentials.
		SBBResult result = CommonUtils.relogin(new UserInfo());
		assertTrue(result.isSuccessReturnData());
		assertEquals(Integer.valueOf(1), ((UserInfo) result.getData()).getId());

		Global.setSpString("password", StringUtils.md5("wrong"));
		assertFalse(CommonUtils.relogin(new UserInfo()).isSuccess());

		// The third-party uid is bound to the second account first. A later relogin with
		// LOGIN_THIRD, that uid and auth type 1 therefore returns account 2.
		BindEntry bind = new BindEntry();
		bind.setUid("qq-uid");
		bind.setType(1);
		bind.setMobile("13800000002");
		bind.setNickname("n");
		assertTrue(NetAccess.bindThirdAuth(bind.toBasicNameValueList()).isSuccess());
		Global.setSpInteger("loginType", LoginType.LOGIN_THIRD.getType());
		Global.setSpString("uid", "qq-uid");
		Global.setSpInteger("authType", 1);
		result = CommonUtils.relogin(new UserInfo());
		assertTrue(result.isSuccessReturnData());
		assertEquals(Integer.valueOf(2), ((UserInfo) result.getData()).getId());
	}

	@Test
	public void loginStateAndCartCount() {
		final int[] updates = { 0 };
		// Counts the cart-change observer's notifications to check which calls announce a change.
		Global.getCartChangeObserver().addObserver(new ObserverBase() {
			@Override
			public void update(Object... args) {
				updates[0]++;
			}
		});
		UserInfo user = new UserInfo();
		user.setId(7);
		CommonUtils.saveLoginInfo(Global.getContext(), user);
		assertTrue(Global.getSpBoolean("login", false));
		assertEquals(Integer.valueOf(7), DataDao.getInstance(Global.getContext()).getUserInfo().getId());

		// Rows of 2 and 3 pieces store cartNum as 5, which is the piece total and not the row
		// count. The call sends exactly one notification.
		CommonUtils.setCartNum(new ArrayList<CartProduct>(Arrays.asList(cartRow(1, 2), cartRow(1, 3))));
		assertEquals(5, Global.getSpInteger("cartNum", 0));
		assertEquals(1, updates[0]);

		// LOGIN_THIRD is set first so the test can show that clearing resets the type to
		// LOGIN_DEFAULT. Clearing also zeroes cartNum, removes the saved user and notifies a
		// second time.
		Global.setSpInteger("loginType", LoginType.LOGIN_THIRD.getType());
		CommonUtils.clearUserInfo(Global.getContext());
		assertFalse(Global.getSpBoolean("login", true));
		assertEquals(0, Global.getSpInteger("cartNum", -1));
		assertEquals(LoginType.LOGIN_DEFAULT.getType(), Global.getSpInteger("loginType", -1));
		assertNull(DataDao.getInstance(Global.getContext()).getUserInfo());
		assertEquals(2, updates[0]);
	}

	@Test
	public void formatting() throws Exception {
		// Below 1000 the value stays in metres. 1234 becomes km with one decimal, 1.2km.
		assertEquals("850m", CommonUtils.formatMeter(850));
		assertEquals("1.2km", CommonUtils.formatMeter(1234));

		Address address = new Address();
		address.setProvince("上海市");
		address.setCounty("黄浦区");
		// Only the parts set on the address appear, joined with no separator.
		assertEquals("上海市黄浦区", CommonUtils.formatAddress(address));

		PackagePlace pack = new PackagePlace();
		pack.setName("包装");
		PackagePlace place = new PackagePlace();
		place.setName("产地");
		PropValue can = new PropValue();
		can.setName("罐装");
		PropValue home = new PropValue();
		home.setName("国产");
		// A property whose name or value is null is left out. Pairs are written as name:value and
		// joined by a semicolon.
		assertEquals("包装:罐装", CommonUtils.formatProp(pack, null, can, null));
		assertEquals("包装:罐装;产地:国产", CommonUtils.formatProp(pack, place, can, home));

		// 2 × 10 + fee 5 − coupon 30 is 0, not below; 3 × 4 with no coupon used is 12
		WrapStoreProduct first = new WrapStoreProduct();
		first.setmProductList(Arrays.asList(cartRow(10, 2)));
		first.setDeliveryFee(5);
		// The coupon applies only to the first store, which sets needCoupon. The second store sets
		// neither, so nothing is taken from its 12.
		first.setNeedCoupon(true);
		first.setStoreCoupon(com.dortetor.mainsupport.core.net.json.JSONParser.toObject(
				new org.json.JSONObject("{\"cash\":30}"), com.calvono.shubaobao.domain.CouponMoney.class));
		WrapStoreProduct second = new WrapStoreProduct();
		second.setmProductList(Arrays.asList(cartRow(4, 3)));
		assertEquals(12.0, CommonUtils.getOrderPrice(Arrays.asList(first, second)), 1e-9);
	}
}
