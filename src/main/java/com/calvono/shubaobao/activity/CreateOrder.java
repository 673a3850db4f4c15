/*
 * Drives the order confirmation screen for products grouped by store, which arrive in the
 * launching intent. On create it loads, in parallel, the address (which then loads the store
 * infos), the real item prices and unused coupons. The responses update the shared list mProdcuts
 * in place: prices, delivery support, delivery method, fee and coupon. The adapter and the
 * total-price view are then redrawn from that list. Confirming serialises the list into many
 * delimited strings in store order, posts the order and then either clears the cart and shows the
 * result screen or starts payment.
 */
package com.calvono.shubaobao.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.utils.StringUtils;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.adapter.CreateOrderStoreListAdapter;
import com.calvono.shubaobao.domain.Address;
import com.calvono.shubaobao.domain.CartProduct;
import com.calvono.shubaobao.domain.CouponMoney;
import com.calvono.shubaobao.domain.ItemPrice;
import com.calvono.shubaobao.domain.Orders;
import com.calvono.shubaobao.domain.StoreInfo;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.domain.WrapStoreProduct;
import com.calvono.shubaobao.domain.enumdomain.CouponState;
import com.calvono.shubaobao.domain.enumdomain.DeliveryMethod;
import com.calvono.shubaobao.domain.enumdomain.OrderState;
import com.calvono.shubaobao.domain.enumdomain.PayMethod;
import com.calvono.shubaobao.domain.no.CouponMoneyResp;
import com.calvono.shubaobao.entry.CreateOrderEntry;
import com.calvono.shubaobao.entry.GetCouponMoneyEntry;
import com.calvono.shubaobao.entry.GetPriceEntry;
import com.calvono.shubaobao.net.CommonNetAccess;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.net.SBBResult;
import com.calvono.shubaobao.utils.CommonUtils;
import com.calvono.shubaobao.utils.DataDao;

import java.util.ArrayList;
import java.util.List;

public class CreateOrder extends Base {
	/**
	 * Stores whose product amount is below this pay DELIVERY_FEE for delivery, so 40.0 is charged
	 * 5 and 58.0 or more is charged 0.
	 */
	private static final double FEE_DELIVERY_MAX = 58.0;
	private static final int DELIVERY_FEE = 5;

	public static final String KEY_PRODUCT = "products";
	private static final int REQUEST_CODE_ADDRESS = 101;

	public static final String FROM_CART = "fromCart";
	private static final int REQUEST_CODE_LOGIN = 102;

	/**
	 * Shared state that price, delivery, coupon and order-string code all read and mutate, in the
	 * store order the intent supplied.
	 */
	private ArrayList<WrapStoreProduct> mProdcuts;
	private CreateOrderStoreListAdapter mStoreAdpater;
	private ListView mStoreListView;
	private TextView mTotalPrice;
	private TextView mTotalCount;
	private LinearLayout mPayHuodao;
	private LinearLayout mPayZhifubao;
	private PayMethod mPayMethod;
	private Address mDefaultAddress;
	/**
	 * addressLoaded and priceLoaded are both set once their loads finish, whether they succeed or
	 * fail, and isLoaded needs both before the progress dialog closes or an order may be placed.
	 */
	private boolean addressLoaded;
	private boolean priceLoaded;
	private boolean mFromCart;
	/**
	 * Kept so payCancel can offer to pay the same orders again.
	 */
	private List<Orders> mCreatedOrders;
	private Dialog dialog;
	private List<CouponMoney> mCoupons;
	/**
	 * Store infos from the server, read by list position, so they must follow the same store order
	 * as mProdcuts and the adapter.
	 */
	private List<StoreInfo> mStoreAddress;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_order);
		initGlobal();
		initView();
		loadData();
	}

	private void loadData() {
		// Address and price loads each set their flag and call hideLoadingDialogCheck, so the
		// dialog closes only after both have finished; the store-info load waits for the address
		// because delivery rules need the address county.
		showProgressDialog(R.string.loading, false, null);
		loadDefaultAddress(new Callback() {
			public void call(Object[] values) {
				loadStoreAddress();
			}
		});
		loadPrice();
		loadCoupons();
	}

	private void loadCoupons() {
		// Only unused coupons are requested; the member id comes from the locally stored user
		// info.
		final CouponState state = CouponState.NOTUSED;
		showProgressDialog(R.string.loading, true, null);
		final GetCouponMoneyEntry mGetEntry = new GetCouponMoneyEntry();
		startTask(new AsyncTask<Object, Object, SBBResult>() {
			@Override
			protected SBBResult doInBackground(Object... arg0) {
				// The busy flag is set on the entry for the duration of the request and cleared at
				// the end of onPostExecute.
				mGetEntry.setBusy(true);
				UserInfo userInfo = DataDao.getInstance(getApplicationContext()).getUserInfo();
				mGetEntry.setMember_id(userInfo.getId().intValue());
				mGetEntry.setState(state.getState());
				return NetAccess.getCouponMoneyList(mGetEntry.toBasicNameValueList());
			}

			@Override
			protected void onPostExecute(SBBResult result) {
				super.onPostExecute(result);
				hideProgressDialog();
				if (result.isSuccessReturnData()) {
					CouponMoneyResp data = (CouponMoneyResp) result.getData();
					// A response without a store coupon block returns here, leaving mCoupons as it
					// was and applying no coupons.
					if (data.getStore_cash_coupons() == null) {
						return;
					}
					mCoupons = data.getStore_cash_coupons().getStore_cash_coupon();
					updateByCoupons();
				} else {
					// On timeout a retry dialog that calls loadCoupons again is offered, and the
					// failure toast is still shown.
					if (result.isTimeout()) {
						showTimeOutDialog(new Callback() {
							@Override
							public void call(Object[] values) {
								loadCoupons();
							}
						});
					}
					showToast(R.string.get_coupon_failed);
				}
				mGetEntry.setBusy(false);
			}

		});
	}

	private void loadStoreAddress() {
		showProgressDialog(R.string.loading, false, null);
		startTask(new AsyncTask<Object, Object, SBBResult>() {
			@Override
			protected SBBResult doInBackground(Object... params) {
				// Builds "id1,id2," from each store and drops the trailing comma, so mProdcuts
				// must hold at least one store or substring gets a negative end.
				String storeIds = "";
				for (WrapStoreProduct store : mProdcuts) {
					storeIds += store.getStoreId();
					storeIds += ",";
				}
				return NetAccess.getStoreInfos(storeIds.substring(0, storeIds.length() - 1));
			}

			@Override
			protected void onPostExecute(SBBResult result) {
				super.onPostExecute(result);
				if (result.isSuccessReturnData()) {
					// Applies delivery rules as soon as store infos arrive; updateDeliveryLogic
					// needs the address too, which this call chain already waited for.
					mStoreAddress = (List<StoreInfo>) result.getData();
					updateDeliveryLogic();
				} else {
					showToast(result.getMessage());
				}
				hideProgressDialog();
			}
		});
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.top_back:
				finishActivity();
				break;
			case R.id.create_order_address:
				Bundle extras = new Bundle();
				extras.putBoolean(AddressManage.PICK_ADDRESS, true);
				extras.putSerializable("address", mDefaultAddress);
				// The current address is passed so the picker can mark it; the chosen one returns
				// through onActivityResult under REQUEST_CODE_ADDRESS.
				toActivityForResult(AddressManage.class, extras, REQUEST_CODE_ADDRESS);
				break;
			case R.id.create_order_product_list_t:
				Bundle data = new Bundle();
				data.putSerializable("products", (ArrayList<WrapStoreProduct>) mStoreAdpater.getList());
				toActivity(CreateOrderProductList.class, data);
				break;
			case R.id.create_order_pay_huodao:
				changePayMethod(PayMethod.HDFK);
				break;
			case R.id.create_order_pay_zhifubao:
				changePayMethod(PayMethod.ZFB);
				break;
			case R.id.create_order_confirm:
				// check runs first, so no order is built while data is still loading or the
				// address, store info or pay method is missing.
				if (check()) {
					createOrder();
				}
				break;
			case R.id.create_order_delivery_item_delivery:
				// Adapter rows put their position in the view tag, which is used both as the
				// adapter index and as the index into mStoreAddress.
				Integer clickedPosition = (Integer) arg0.getTag();
				WrapStoreProduct item = (WrapStoreProduct) mStoreAdpater.getItem(clickedPosition);
				// Delivery is switched on only when deliveryLogic accepts the store, which also
				// sets its fee; otherwise the row stays as it was.
				boolean deliveryEnable = deliveryLogic(clickedPosition, item);
				if (deliveryEnable) {
					item.setDeliveryMethod(DeliveryMethod.DELIVERY_DELIVERY);
					mStoreAdpater.update();
				}
				break;
			case R.id.create_order_delivery_item_get_self:
				clickedPosition = (Integer) arg0.getTag();
				item = (WrapStoreProduct) mStoreAdpater.getItem(clickedPosition);
				// Self pickup is always allowed and drops the fee to zero before the method
				// changes.
				getSelfLogic(item);
				item.setDeliveryMethod(DeliveryMethod.DELIVERY_SELF);
				mStoreAdpater.update();
				break;
			case R.id.create_order_delivery_item_coupon_money:
				clickedPosition = (Integer) arg0.getTag();
				// The new coupon state is the inverse of the view's current selection, so each tap
				// toggles it.
				boolean iSselected = !arg0.isSelected();
				updateByClickCoupon(clickedPosition, iSselected);
				break;
			default:
				break;
			}
		}
	};

	private void initGlobal() {
		Bundle extra = getIntent().getExtras();
		// The launcher must supply KEY_PRODUCT; FROM_CART is read as false when absent.
		mProdcuts = (ArrayList<WrapStoreProduct>) extra.getSerializable(KEY_PRODUCT);
		mFromCart = extra.getBoolean(FROM_CART);
	}

	private void updateAddressInfo() {
		((TextView) findViewById(R.id.create_order_address_name)).setText(mDefaultAddress.getTrue_name());
		((TextView) findViewById(R.id.create_order_address_tel)).setText(mDefaultAddress.getMobile());
		((TextView) findViewById(R.id.create_order_address_address))
				.setText(CommonUtils.formatAddress(mDefaultAddress) + mDefaultAddress.getAddress());
		// A new address can change which stores are within delivery range, so delivery methods and
		// fees are recomputed each time.
		updateDeliveryLogic();
	}

	private void initView() {
		setTopTitle(R.string.order_confirm);
		setTopBack(clickListener);
		findViewById(R.id.create_order_address).setOnClickListener(clickListener);
		findViewById(R.id.create_order_confirm).setOnClickListener(clickListener);
		findViewById(R.id.create_order_product_list_t).setOnClickListener(clickListener);
		mTotalPrice = (TextView) findViewById(R.id.create_order_price);
		mTotalCount = (TextView) findViewById(R.id.create_order_product_count);
		// The count is the sum of item quantities, not the number of lines.
		mTotalCount.setText(getString(R.string.gongji) + getTotalCount() + getString(R.string.goods));
		mStoreListView = (ListView) findViewById(R.id.create_order_delivery_list);
		mStoreAdpater = new CreateOrderStoreListAdapter(this);
		mStoreAdpater.setClickListener(clickListener);
		mStoreAdpater.setList(mProdcuts);
		mStoreListView.setAdapter(mStoreAdpater);
		// Re-run by updateOrderAmount whenever rows change, so the list height follows its
		// content.
		ViewUtil.fixListViewHeight(mStoreListView);
		mPayHuodao = (LinearLayout) findViewById(R.id.create_order_pay_huodao);
		mPayHuodao.setOnClickListener(clickListener);
		mPayZhifubao = (LinearLayout) findViewById(R.id.create_order_pay_zhifubao);
		mPayZhifubao.setOnClickListener(clickListener);
		// Starts with ZFB selected, so mPayMethod is set before the user touches the pay options.
		changePayMethod(PayMethod.ZFB);
	}

	/**
	 * For each returned price, finds its store by id and then the item by item id and sku id, and
	 * replaces that item's price. The store's delivery support is also taken from the price, so
	 * when a store has several prices the last one processed wins. Prices that match no store are
	 * ignored.
	 */
	private void reWrapPrice(ArrayList<ItemPrice> prices) {
		for (ItemPrice price : prices) {
			for (WrapStoreProduct storeProduct : mProdcuts) {
				if (price.getStore_id() == storeProduct.getStoreId()) {
					List<CartProduct> products = storeProduct.getmProductList();
					for (CartProduct item : products) {
						if (price.getItem_id() == item.getItem_id() && price.getSku_id() == item.getSaleitemsku_id()) {
							item.setPrice(price.getPrice());
							break;
						}
					}
					storeProduct.setDeliverySupport(price.getDelivery());
					break;
				}
			}
		}
		updateOrderAmount();
		mStoreAdpater.update();
	}

	/**
	 * Sums quantities over all stores, so items of 2 and 3 pieces give 5.
	 */
	public int getTotalCount() {
		int count = 0;
		for (WrapStoreProduct storeProduct : mProdcuts) {
			for (CartProduct item : storeProduct.getmProductList()) {
				count += item.getNum();
			}
		}
		return count;
	}

	/**
	 * Per store, sums price times (1 + discount) for each item and adds the delivery fee. For
	 * example, prices 10 and 20 with discount 0 and a fee of 5 give "35.0". Store totals are
	 * joined by commas in store order.
	 */
	private String getOrderAmounts() {
		StringBuffer sb = new StringBuffer();
		for (WrapStoreProduct storeProduct : mProdcuts) {
			List<CartProduct> products = storeProduct.getmProductList();
			double r = 0d;
			for (CartProduct item : products) {
				r += item.getPrice() * (1 + item.getDiscount());
			}
			r += storeProduct.getDeliveryFee();
			sb.append(r).append(",");
		}
		return sb.substring(0, sb.length() - 1);
	}

	/**
	 * Emits each item's price times (1 + discount), with commas between items and semicolons
	 * between stores. Each store needs at least one item, because deleteCharAt removes the last
	 * character written whatever it is.
	 */
	private String getItemAmounts() {
		StringBuffer sb = new StringBuffer();
		for (WrapStoreProduct storeProduct : mProdcuts) {
			List<CartProduct> products = storeProduct.getmProductList();
			double r = 0d;
			for (CartProduct item : products) {
				r = item.getPrice() * (1 + item.getDiscount());
				sb.append(r).append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
			sb.append(";");
		}
		return sb.substring(0, sb.length() - 1);
	}

	/**
	 * Same layout as getItemAmounts, holding each item's raw discount.
	 */
	public String getItemDiscounts() {
		StringBuffer sb = new StringBuffer();
		for (WrapStoreProduct storeProduct : mProdcuts) {
			List<CartProduct> products = storeProduct.getmProductList();
			for (CartProduct item : products) {
				sb.append(item.getDiscount()).append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
			sb.append(";");
		}
		return sb.substring(0, sb.length() - 1);
	}

	/**
	 * One summed discount per store, comma-joined; for example, discounts 1 and 2 give "3.0".
	 */
	private String getDiscounts() {
		StringBuffer sb = new StringBuffer();
		for (WrapStoreProduct storeProduct : mProdcuts) {
			List<CartProduct> products = storeProduct.getmProductList();
			double r = 0d;
			for (CartProduct item : products) {
				r += item.getDiscount();
			}
			sb.append(r).append(",");
		}
		return sb.substring(0, sb.length() - 1);
	}

	/**
	 * One fee per store as set by the delivery logic, for example "5.0,0.0".
	 */
	private String getShippingFees() {
		StringBuffer sb = new StringBuffer();
		for (WrapStoreProduct storeProduct : mProdcuts) {
			sb.append(storeProduct.getDeliveryFee()).append(",");
		}
		return sb.substring(0, sb.length() - 1);
	}

	/**
	 * Per store, the applied coupon's id, or the text "0.0" when the store has no coupon enabled;
	 * entries are separated by semicolons.
	 */
	private String getCashCoupons() {
		StringBuffer sb = new StringBuffer();
		for (WrapStoreProduct storeProduct : mProdcuts) {
			if (storeProduct.isNeedCoupon()) {
				sb.append(storeProduct.getStoreCoupon().getCouponId());
			} else {
				sb.append("0.0");
			}
			sb.append(";");
		}
		return sb.substring(0, sb.length() - 1);
	}

	/**
	 * Goods amount per store, price times quantity summed, so 10×2 plus 5×1 gives "25.0".
	 */
	private String getAmounts() {
		StringBuffer sb = new StringBuffer();
		for (WrapStoreProduct storeProduct : mProdcuts) {
			List<CartProduct> products = storeProduct.getmProductList();
			double r = 0d;
			for (CartProduct item : products) {
				r += (item.getPrice() * item.getNum());
			}
			sb.append(r).append(",");
		}
		return sb.substring(0, sb.length() - 1);
	}

	/**
	 * getSkus, getFlatStoreIds and getFlatItemIds each give one flat comma-separated entry per item
	 * across all stores. Their positions must stay aligned for the price lookup.
	 */
	private String getSkus() {
		// Flat list across all stores with no store grouping, in the same traversal order as
		// getFlatStoreIds and getFlatItemIds.
		StringBuffer sb = new StringBuffer();
		for (WrapStoreProduct storeProduct : mProdcuts) {
			List<CartProduct> products = storeProduct.getmProductList();
			for (CartProduct item : products) {
				sb.append(item.getSaleitemsku_id()).append(",");
			}
		}
		return sb.substring(0, sb.length() - 1);
	}

	private String getFlatStoreIds() {
		StringBuffer sb = new StringBuffer();
		for (WrapStoreProduct storeProduct : mProdcuts) {
			List<CartProduct> products = storeProduct.getmProductList();
			for (CartProduct item : products) {
				// Uses each item's own store id, not the wrapper's, so every flat position carries
				// its item's store.
				sb.append(item.getStore_id()).append(",");
			}
		}
		return sb.substring(0, sb.length() - 1);
	}

	private String getFlatItemIds() {
		StringBuffer sb = new StringBuffer();
		for (WrapStoreProduct storeProduct : mProdcuts) {
			List<CartProduct> products = storeProduct.getmProductList();
			for (CartProduct item : products) {
				sb.append(item.getItem_id()).append(",");
			}
		}
		return sb.substring(0, sb.length() - 1);
	}

	private String getStoresId() {
		StringBuffer sb = new StringBuffer();
		for (WrapStoreProduct storeProduct : mProdcuts) {
			sb.append(storeProduct.getStoreId());
			sb.append(",");
		}
		return sb.substring(0, sb.length() - 1);
	}

	/**
	 * Store-grouped ids: commas within a store and semicolons between stores, for example "1,2;3".
	 */
	private String getItemIds() {
		StringBuffer sb = new StringBuffer();
		for (WrapStoreProduct storeProduct : mProdcuts) {
			List<CartProduct> products = storeProduct.getmProductList();
			for (CartProduct item : products) {
				sb.append(item.getItem_id()).append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
			sb.append(";");
		}
		return sb.substring(0, sb.length() - 1);
	}

	public String getItemPrices() {
		StringBuffer sb = new StringBuffer();
		for (WrapStoreProduct storeProduct : mProdcuts) {
			List<CartProduct> products = storeProduct.getmProductList();
			for (CartProduct item : products) {
				sb.append(item.getPrice()).append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
			sb.append(";");
		}
		return sb.substring(0, sb.length() - 1);
	}

	/**
	 * Same grouping as getItemIds, holding quantities, so the server can pair entries position by
	 * position.
	 */
	private String getItemNums() {
		StringBuffer sb = new StringBuffer();
		for (WrapStoreProduct storeProduct : mProdcuts) {
			List<CartProduct> products = storeProduct.getmProductList();
			for (CartProduct item : products) {
				sb.append(item.getNum()).append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
			sb.append(";");
		}
		return sb.substring(0, sb.length() - 1);
	}

	private String getDeliveryMethods() {
		StringBuffer sb = new StringBuffer();
		for (WrapStoreProduct storeProduct : mProdcuts) {
			// Each store must already have a delivery method, as set by updateDeliveryLogic or by
			// a row tap.
			sb.append(storeProduct.getDeliveryMethod().getMethod()).append(",");
		}
		return sb.substring(0, sb.length() - 1);
	}

	/**
	 * Grouped with different separators from the other item lists: semicolons between skus and "|"
	 * between stores.
	 */
	public String getItemSkus() {
		StringBuffer sb = new StringBuffer();
		for (WrapStoreProduct storeProduct : mProdcuts) {
			List<CartProduct> products = storeProduct.getmProductList();
			for (CartProduct item : products) {
				sb.append(item.getSaleitemsku_id()).append(";");
			}
			sb.deleteCharAt(sb.length() - 1);
			sb.append("|");
		}
		return sb.substring(0, sb.length() - 1);
	}

	private void createOrder() {
		showProgressDialog(R.string.loading, false, null);
		// All strings are built on the UI thread from mProdcuts before the task starts, so later
		// edits to the list do not reach this request.
		final CreateOrderEntry entry = new CreateOrderEntry();
		entry.setStore_ids(getStoresId());
		entry.setGoods_amounts(getAmounts());
		entry.setDiscounts(getDiscounts());
		entry.setOrder_amounts(getOrderAmounts());
		entry.setItem_amounts(getItemAmounts());
		entry.setItem_discounts(getItemDiscounts());
		entry.setAddress_id(mDefaultAddress.getId());
		entry.setItem_ids(getItemIds());
		entry.setItem_prices(getItemPrices());
		entry.setItem_nums(getItemNums());
		entry.setDelivery_methods(getDeliveryMethods());
		entry.setShipping_fees(getShippingFees());
		entry.setPayment_id(mPayMethod.getMethod());
		entry.setCash_coupons(getCashCoupons());
		entry.setItem_skus(getItemSkus());
		startTask(new AsyncTask<Object, Object, SBBResult>() {
			@Override
			protected SBBResult doInBackground(Object... arg0) {
				UserInfo userInfo = DataDao.getInstance(CreateOrder.this).getUserInfo();
				// The token is read in the background and set just before the request.
				entry.setToken(userInfo.getToken());
				SBBResult result = NetAccess.createOrder(entry.toBasicNameValueList());
				// On an unauthorised reply it logs in again once with the stored user, saves the
				// new login and retries with the new token; if the relogin fails, the first result
				// is returned.
				if (result.isUnauthorized()) {
					SBBResult loginResult = CommonUtils.relogin(userInfo);
					if (loginResult.isSuccessReturnData()) {
						UserInfo newUserInfo = (UserInfo) loginResult.getData();
						CommonUtils.saveLoginInfo(Global.getContext(), newUserInfo);
						entry.setToken(newUserInfo.getToken());
						result = NetAccess.createOrder(entry.toBasicNameValueList());
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(SBBResult result) {
				super.onPostExecute(result);
				if (result.isSuccessReturnData()) {
					List<Orders> ordersList = (List<Orders>) result.getData();
					createOrderSuccess(ordersList);
				} else {
					showToast(R.string.create_order_failed);
				}
				hideProgressDialog();
			}
		});
	}

	private void createOrderSuccess(List<Orders> orders) {
		// The cart is cleared as soon as orders exist, whether payment follows or not.
		deleteCart();
		mCreatedOrders = orders;
		Orders order = orders.get(0);
		// The payment id of the first order alone decides the path; HDFK goes straight to the
		// result screen as ORDER_PAYED, while any other method starts payment for all orders.
		if (PayMethod.HDFK.getMethod() == order.getPayment_id()) {
			Bundle extra = new Bundle();
			extra.putSerializable("state", OrderState.ORDER_PAYED);
			toActivity(OrderPostResult.class, extra);
			finish();
		} else {
			CommonUtils.pay(this, orders, mPayHandler, RQF_PAY);
		}
	}

	private void showBuyDialog(final List<Orders> orders) {
		// Dismisses any earlier dialog, so repeated cancels never stack several pay dialogs.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new Dialog(this);
		ViewUtil.Builder builder = new ViewUtil.Builder();
		builder.setLayout(R.layout.dialog_pay);
		ViewUtil.showCustomDialog(dialog, builder);
		OnClickListener dialogClick = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switch (arg0.getId()) {
				// Declining leaves the orders unpaid, reports ORDER_NOT_PAY on the result screen
				// and closes this screen.
				case R.id.dialog_cancel:
					Bundle extra = new Bundle();
					extra.putSerializable("state", OrderState.ORDER_NOT_PAY);
					toActivity(OrderPostResult.class, extra);
					finishActivity();
					break;
				case R.id.dialog_ok:
					// Retries payment with the same orders, handler and request code as the first
					// attempt.
					CommonUtils.pay(CreateOrder.this, orders, mPayHandler, RQF_PAY);
					break;
				default:
					break;
				}
			}
		};
		dialog.findViewById(R.id.dialog_cancel).setOnClickListener(dialogClick);
		dialog.findViewById(R.id.dialog_ok).setOnClickListener(dialogClick);
	}

	private void deleteCart() {
		// Only when the launch came from the cart; the ids sent are the cart rows' own ids,
		// comma-joined.
		if (mFromCart) {
			showLoadingDialog();
			StringBuffer itemIdsBuffer = new StringBuffer();
			for (WrapStoreProduct item : mProdcuts) {
				for (CartProduct product : item.getmProductList()) {
					itemIdsBuffer.append(product.getId()).append(",");
				}
			}
			String ItemIds = itemIdsBuffer.substring(0, itemIdsBuffer.length() - 1);
			CommonNetAccess.deleteCart(ItemIds, new Callback() {
				@Override
				public void call(Object[] values) {
					SBBResult result = (SBBResult) values[0];
					if (!result.isSuccess()) {
						showToast(result.getMessage());
					} else {
						// On success the local cart is refreshed; on failure only the server
						// message is shown.
						CommonNetAccess.updateCart();
					}
					hideLoadingDialog();
				}
			});
		}
	}

	private void loadPrice() {
		startTask(new AsyncTask<Object, Object, SBBResult>() {
			@Override
			protected SBBResult doInBackground(Object... arg0) {
				GetPriceEntry entry = new GetPriceEntry();
				entry.setStore_ids(getFlatStoreIds());
				entry.setItem_ids(getFlatItemIds());
				entry.setSku_properties(getSkus());
				return NetAccess.getRealPrice(entry.toBasicNameValueList());
			}

			@Override
			protected void onPostExecute(SBBResult result) {
				super.onPostExecute(result);
				// Success with an empty price list still counts as loaded but changes no prices,
				// only showing an error toast.
				if (result.isSuccess()) {
					ArrayList<ItemPrice> prices = (ArrayList<ItemPrice>) result.getData();
					if (prices != null && prices.size() > 0) {
						reWrapPrice(prices);
					} else {
						showToast(R.string.get_item_price_error);
					}
				} else {
					showToast(result.getMessage());
				}
				// Set on every outcome, so a failed price load does not block isLoaded.
				priceLoaded = true;
				hideLoadingDialogCheck();
			}
		});
	}

	private void loadDefaultAddress(final Callback parentCallback) {
		AddressManage.loadAddress(new Callback() {
			@Override
			public void call(Object[] values) {
				SBBResult result = (SBBResult) values[0];
				if (result.isSuccess()) {
					ArrayList<Address> addresses = (ArrayList<Address>) result.getData();
					boolean haveDefault = false;
					if (addresses != null && addresses.size() > 0) {
						for (Address address : addresses) {
							// The first address flagged as default is used; failing that, the
							// first address in the list.
							if (address.isIs_default()) {
								haveDefault = true;
								mDefaultAddress = address;
								updateAddressInfo();
								break;
							}
						}
						if (!haveDefault) {
							mDefaultAddress = addresses.get(0);
							updateAddressInfo();
						}
					} else {
						showToast(R.string.have_no_default_address);
					}
				} else if (result.isUnauthorized()) {
					// An unauthorised reply opens Login for a result; a successful login makes
					// onActivityResult call loadData again.
					toActivityForResult(Login.class, null, REQUEST_CODE_LOGIN);
					showToast(R.string.relogin);
				} else {
					showToast(result.getMessage());
				}
				addressLoaded = true;
				hideLoadingDialogCheck();
				// Called on every outcome, so store infos load even when no address was found.
				parentCallback.call();
			}
		});
	}

	private void hideLoadingDialogCheck() {
		if (isLoaded()) {
			hideProgressDialog();
		}
	}

	@Override
	protected void payCancel() {
		super.payCancel();
		// A cancelled payment reopens the choice to pay the orders created in this screen or leave
		// them unpaid.
		showBuyDialog(mCreatedOrders);
	}

	@Override
	protected void payFailed() {
		super.payFailed();
	}

	public boolean isLoaded() {
		return addressLoaded && priceLoaded;
	}

	private void updateOrderAmount() {
		mStoreAdpater.update();
		// The total comes from CommonUtils.getOrderPrice over mProdcuts, which the fee and coupon
		// setters have just changed.
		mTotalPrice.setText(StringUtils.priceText(CommonUtils.getOrderPrice(mProdcuts)));
		ViewUtil.fixListViewHeight(mStoreListView);
	}

	private void changePayMethod(PayMethod payMethod) {
		mPayMethod = payMethod;
		// Both options are cleared first so that at most one appears selected.
		mPayHuodao.setSelected(false);
		mPayZhifubao.setSelected(false);
		switch (payMethod) {
		case ZFB:
			mPayZhifubao.setSelected(true);
			break;
		case HDFK:
			mPayHuodao.setSelected(true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a back press from the picker, leave the current
		// address unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ADDRESS:
				mDefaultAddress = (Address) data.getSerializableExtra("address");
				updateAddressInfo();
				break;
			case REQUEST_CODE_LOGIN:
				loadData();
				break;
			default:
				break;
			}
		}
	}

	private boolean check() {
		// Checks run in order and only the first failing one is reported.
		boolean rst = false;
		if (!isLoaded()) {
			showToast(R.string.still_loading_data);
		} else if (mStoreAddress == null) {
			showToast(R.string.error_null_store_info);
		} else if (mDefaultAddress == null) {
			showToast(R.string.create_order_error_no_address);
		} else if (mPayMethod == null) {
			showToast(R.string.create_order_error_no_pay_method);
		} else {
			rst = true;
		}
		return rst;
	}

	private void updateByCoupons() {
		// Null until the coupon load succeeds, so taps and updates before then do nothing.
		if (mCoupons != null) {
			List<WrapStoreProduct> stores = mStoreAdpater.getList();
			for (WrapStoreProduct store : stores) {
				CouponMoney couponMoney = haveStoreCoupon(mCoupons, store);
				if (couponMoney != null) {
					// Every store with a matching coupon has it enabled automatically; the user
					// can switch it off in its row.
					store.setStoreCoupon(couponMoney);
					store.setNeedCoupon(true);
				}
			}
			updateOrderAmount();
		}
	}

	private void updateByClickCoupon(int pos, boolean needCoupon) {
		if (mCoupons != null) {
			List<WrapStoreProduct> stores = mStoreAdpater.getList();
			WrapStoreProduct store = stores.get(pos);
			store.setNeedCoupon(needCoupon);
			updateOrderAmount();
		}
	}

	/**
	 * Returns the first coupon whose store id equals the store's, or null when none matches.
	 */
	private CouponMoney haveStoreCoupon(List<CouponMoney> mCoupons, WrapStoreProduct store) {
		CouponMoney rstCoupouMoney = null;
		for (CouponMoney money : mCoupons) {
			if (money.getStore_id() == store.getStoreId()) {
				rstCoupouMoney = money;
				break;
			}
		}
		return rstCoupouMoney;
	}

	private void updateDeliveryLogic() {
		if (mStoreAddress != null) {
			if (mDefaultAddress == null) {
				showToast(R.string.create_order_error_no_address);
				return;
			}
			// Store infos are matched to adapter rows by position, so the list must follow the
			// same store order as mProdcuts. A store in a different county than the address, or
			// whose delivery support lacks delivery, is switched to self pickup with no fee.
			int index = 0;
			for (StoreInfo storeInfo : mStoreAddress) {
				WrapStoreProduct store = (WrapStoreProduct) mStoreAdpater.getItem(index);
				String support = store.getDeliverySupport();
				// For example, an address in the store's county, support containing the delivery
				// code and products of 40.0 give delivery with fee 5; another county gives self
				// pickup with fee 0.
				if (!mDefaultAddress.getCountycode().equals(storeInfo.getCountry_code()) || support == null
						|| !support.contains(String.valueOf(DeliveryMethod.DELIVERY_DELIVERY.getMethod()))) {
					store.setDeliveryMethod(DeliveryMethod.DELIVERY_SELF);
					store.setDeliveryFee(0.0d);
				} else {
					store.setDeliveryMethod(DeliveryMethod.DELIVERY_DELIVERY);
					double amount = CreateOrderStoreListAdapter.getStoreProductsAmount(store);
					if (amount < FEE_DELIVERY_MAX) {
						store.setDeliveryFee((double) DELIVERY_FEE);
					} else {
						store.setDeliveryFee(0);
					}
				}
				index++;
			}
			updateOrderAmount();
		}
	}

	private boolean deliveryLogic(Integer pos, WrapStoreProduct item) {
		boolean deliveryEnable = false;
		if (mStoreAddress == null) {
			showToast(R.string.error_null_store_info);
		} else {
			// Indexed by the row position, relying on mStoreAddress following the adapter order.
			StoreInfo storeInfo = mStoreAddress.get(pos);
			if (mDefaultAddress == null) {
				showToast(R.string.create_order_error_no_address);
			} else if (!mDefaultAddress.getCountycode().equals(storeInfo.getCountry_code())) {
				showToast(R.string.not_support_delivery);
			} else {
				deliveryLogicPrice(item);
				deliveryEnable = true;
			}
		}
		return deliveryEnable;
	}

	private void deliveryLogicPrice(WrapStoreProduct item) {
		double amount = CreateOrderStoreListAdapter.getStoreProductsAmount(item);
		// The same threshold as updateDeliveryLogic: below 58.0 the fee is 5, otherwise 0.
		if (amount < FEE_DELIVERY_MAX) {
			item.setDeliveryFee(DELIVERY_FEE);
		} else {
			item.setDeliveryFee(0);
		}
		updateOrderAmount();
	}

	private void getSelfLogic(WrapStoreProduct item) {
		// Self pickup never carries a delivery fee, and the total is refreshed straight away.
		item.setDeliveryFee(0.0d);
		updateOrderAmount();
	}
}
