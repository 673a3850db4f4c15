/*
 * Shared helpers for login state, the cart count, payment, location and display formatting. Login
 * state lives in DataDao and in Global's shared preferences, and every cart count change goes
 * through setCartNum so the cart observers hear of it. pay chains the trade request from
 * CommonNetAccess into a background Alipay call and reports back through a Handler.
 */
package com.calvono.shubaobao.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.dortetor.mainsupport.core.utils.locate.LocationUtils;
import com.calvono.shubaobao.Constants;
import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.adapter.CreateOrderStoreListAdapter;
import com.calvono.shubaobao.domain.Address;
import com.calvono.shubaobao.domain.CartProduct;
import com.calvono.shubaobao.domain.Orders;
import com.calvono.shubaobao.domain.PackagePlace;
import com.calvono.shubaobao.domain.PropValue;
import com.calvono.shubaobao.domain.SimpleReturnT;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.domain.WrapStoreProduct;
import com.calvono.shubaobao.domain.enumdomain.LoginType;
import com.calvono.shubaobao.net.CommonNetAccess;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.net.NetAccessCode;
import com.calvono.shubaobao.net.SBBResult;

import java.util.List;

/**
 * 公共方法
 */
public class CommonUtils {

	/**
	 * Stores the user and marks the app logged in.
	 */
	public static void saveLoginInfo(Context context, UserInfo info) {
		DataDao.getInstance(context).saveUserInfo(info);
		Global.setSpBoolean(Constants.UserInfo.LOGIN, true);
	}

	/**
	 * 退出登录: drops the stored user, the login flag, the login type and the cart count.
	 */
	public static void clearUserInfo(Context context) {
		DataDao.getInstance(context).clearUserInfo();
		Global.setSpBoolean(Constants.UserInfo.LOGIN, false);
		// Resetting to LOGIN_DEFAULT means relogin no longer takes the third-party branch.
		Global.setSpInteger(Constants.Login.LOGIN_TYPE, LoginType.LOGIN_DEFAULT.getType());
		// A null cart stores 0 and still notifies, so every cart observer hears of the reset.
		setCartNum(null);
	}

	/**
	 * 重新登录 with the credentials Login stored for the login type. Runs the request on the
	 * calling thread and saves nothing. Without a stored user (logged out) it fails at once.
	 */
	public static SBBResult relogin(UserInfo info) {
		// info is only checked for null; the credentials sent come from shared preferences, not
		// from info.
		if (info == null)
			return new SBBResult(NetAccessCode.UNAUTHORIZED.getCode(), Global.getContext().getString(R.string.relogin));
		// A missing login type counts as LOGIN_DEFAULT, so only an explicitly stored third-party
		// type takes this branch.
		if (Global.getSpInteger(Constants.Login.LOGIN_TYPE, LoginType.LOGIN_DEFAULT.getType()) == LoginType.LOGIN_THIRD
				.getType()) {
			return NetAccess.thirdAuthLogin(Global.getSpString(Constants.Login.LOGIN_THIRD_UID, ""),
					Global.getSpInteger(Constants.Login.LOGIN_THIRD_TYPE, 0));
		}
		// A missing mobile or password is sent as an empty string rather than skipped.
		return NetAccess.login(Global.getSpString(Constants.UserInfo.MOBILE, ""),
				Global.getSpString(Constants.UserInfo.PASSWORD, ""));
	}

	/**
	 * Stores the number of pieces in the cart (0 for null) and tells the cart observers.
	 */
	public static void setCartNum(List<CartProduct> cart) {
		// Counts pieces, not lines: two entries with getNum() 2 and 3 store 5.
		int num = 0;
		if (cart != null) {
			for (CartProduct item : cart)
				num += item.getNum();
		}
		Global.setSpInteger(Constants.Sp.CART_NUM, num);
		// Notifies on every call, even when the count did not change.
		Global.getCartChangeObserver().updateAll();
	}

	/**
	 * 支付: creates the trade for the orders, pays it with Alipay and posts the raw Alipay result
	 * to the handler as message what. A trade that cannot be created posts a null result.
	 */
	public static void pay(final Activity activity, final List<Orders> orders,
			final Handler handler, final int what) {
		CommonNetAccess.createTrade(orders, new Callback() {
			@Override
			public void call(Object... values) {
				SBBResult result = (SBBResult) values[0];
				// Failure and payment both post the same what; only the message's obj differs.
				if (!result.isSuccessReturnData()) {
					handler.sendMessage(handler.obtainMessage(what));
					return;
				}
				// Sums every order, e.g. 12.5 and 3 give 15.5, which is formatted below as
				// "15.50".
				double amount = 0;
				for (Orders order : orders)
					amount += order.getOrder_amount();
				// The subject is the first item of the first order, so orders and that order's
				// item list must not be empty; the Alipay values are quoted and joined with &.
				final String orderInfo = "out_trade_no=\"" + ((SimpleReturnT) result.getData()).getResult()
						+ "\"&subject=\"" + orders.get(0).getItems().getItem().get(0).getItem_name()
						+ "\"&total_fee=\"" + String.format("%.2f", amount) + "\"";
				// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread; the
				// Handler carries the result back to its own thread.
				new Thread() {
					@Override
					public void run() {
						String payResult = new PayTask(activity).pay(orderInfo);
						handler.sendMessage(handler.obtainMessage(what, payResult));
					}
				}.start();
			}
		});
	}

	/**
	 * 定位一次: the callback gets latitude and longitude (Double) on the main thread.
	 */
	public static void locate(final Callback callback) {
		LocationUtils.locate(new BDLocationListener() {
			// Guards against more than one delivery arriving before stop() takes effect, so
			// callback runs once.
			private boolean located;

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (located)
					return;
				located = true;
				// Stopping the shared client ends updates after the first fix.
				LocationUtils.getLocationClient().stop();
				callback.call(location.getLatitude(), location.getLongitude());
			}
		});
	}

	/**
	 * Province, city and county names joined, e.g. "上海市上海市黄浦区"; callers append the street.
	 */
	public static String formatAddress(Address address) {
		return formatAddress(address.getProvince(), address.getCity(), address.getCounty());
	}

	public static String formatAddress(String province, String city, String county) {
		StringBuilder text = new StringBuilder();
		// Null parts are dropped, and three nulls give ""; no separator is added between parts.
		for (String part : new String[] { province, city, county }) {
			if (part != null)
				text.append(part);
		}
		return text.toString();
	}

	/**
	 * 距离: "850m" below a kilometre, else kilometres with one decimal, "1.2km".
	 */
	public static String formatMeter(int meter) {
		// 999 gives "999m"; 1000 gives "1.0km"; 1234 gives "1.2km".
		if (meter < 1000)
			return meter + "m";
		return String.format("%.1fkm", meter / 1000.0);
	}

	/**
	 * The search props filter: "prop name:value name" for each chosen pair, joined by ";". Either
	 * pair may be null.
	 */
	public static String formatProp(PackagePlace packageProp, PackagePlace placeProp,
			PropValue packageValue, PropValue placeValue) {
		StringBuilder prop = new StringBuilder();
		if (packageProp != null && packageValue != null)
			prop.append(packageProp.getName()).append(':').append(packageValue.getName());
		if (placeProp != null && placeValue != null) {
			// The ';' goes in only when the package pair was written, so a lone place pair comes
			// out as "name:value" with no leading separator.
			if (prop.length() > 0)
				prop.append(';');
			prop.append(placeProp.getName()).append(':').append(placeValue.getName());
		}
		return prop.toString();
	}

	/**
	 * 订单总价: per store the products, plus the delivery fee, less the cash coupon when used,
	 * never below 0.
	 */
	public static double getOrderPrice(List<WrapStoreProduct> stores) {
		double total = 0;
		// Each store is clamped at 0 on its own: products 30 plus fee 5 less a 50 coupon gives 0,
		// not -15, so one store's coupon never lowers another store's total.
		for (WrapStoreProduct store : stores) {
			double amount = CreateOrderStoreListAdapter.getStoreProductsAmount(store)
					+ store.getDeliveryFee();
			if (store.isNeedCoupon())
				amount -= store.getStoreCoupon().getCash();
			total += Math.max(0, amount);
		}
		return total;
	}

	/**
	 * 退出提示: OK finishes the activity.
	 */
	public static void outAppAlert(final Activity activity) {
		// The dialog uses dialog_confirm, whose OK text is replaced by the confirm string.
		final Dialog dialog = new Dialog(activity);
		ViewUtil.showCustomDialog(dialog, R.layout.dialog_confirm);
		((TextView) dialog.findViewById(R.id.dialog_content)).setText(R.string.model_exit_alert);
		((TextView) dialog.findViewById(R.id.dialog_ok)).setText(R.string.confirm);
		dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				activity.finish();
			}
		});
		dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog and leaves the activity running.
				dialog.dismiss();
			}
		});
	}
}
