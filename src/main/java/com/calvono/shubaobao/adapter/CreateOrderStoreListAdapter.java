/*
 * Binds one row per store for choosing delivery on the order-creation screen. Each row shows the
 * store name, a delivery option, a self-pickup option, an optional store coupon, the delivery fee
 * and the store's product total. getView writes a default delivery method back into the item when
 * none is set, and enables each option according to the store's supported-method string. It tags
 * each clickable view with the row position, so one shared OnClickListener can find the store.
 * getStoreProductsAmount is static and uses no adapter state.
 */
package com.calvono.shubaobao.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortetor.mainsupport.core.utils.StringUtils;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.CartProduct;
import com.calvono.shubaobao.domain.WrapStoreProduct;
import com.calvono.shubaobao.domain.enumdomain.DeliveryMethod;

import java.util.ArrayList;
import java.util.List;

public class CreateOrderStoreListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts empty. setList keeps the caller's list itself, so addList and clear change that list
	 * in place.
	 */
	private List<WrapStoreProduct> mList;
	private ViewHolder mViewHolder;
	private OnClickListener mClickListener;

	public CreateOrderStoreListAdapter(Context context) {
		super();
		mContext = context;
		mList = new ArrayList<WrapStoreProduct>();
	}

	@Override
	public int getCount() {
		return this.mList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.list_create_order_delivery, null);

			mViewHolder.storeName = (TextView) convertView
					.findViewById(R.id.create_order_delivery_item_store);
			mViewHolder.delivery = (RelativeLayout) convertView
					.findViewById(R.id.create_order_delivery_item_delivery);
			mViewHolder.getSelf = (RelativeLayout) convertView
					.findViewById(R.id.create_order_delivery_item_get_self);
			mViewHolder.fee = (TextView) convertView
					.findViewById(R.id.create_order_delivery_item_delivery_fee);
			mViewHolder.price = (TextView) convertView
					.findViewById(R.id.create_order_delivery_item_total_price);
            mViewHolder.couponValued = (TextView) convertView
					.findViewById(R.id.create_order_delivery_item_coupon_money_tv);
            mViewHolder.couponMoney = (RelativeLayout) convertView
					.findViewById(R.id.create_order_delivery_item_coupon_money);
            convertView.setTag(mViewHolder);
		} else
			mViewHolder = (ViewHolder) convertView.getTag();

		WrapStoreProduct item = this.mList.get(position);

		mViewHolder.storeName.setText(item.getStoreName());

		// A store with no method is given DELIVERY_SELF on the item itself, so the default
		// persists outside this row's display.
		if (item.getDeliveryMethod() == null) {
			item.setDeliveryMethod(DeliveryMethod.DELIVERY_SELF);
		}
		// For either of the two known methods, exactly one option view ends up selected.
		if (item.getDeliveryMethod() == DeliveryMethod.DELIVERY_DELIVERY) {
			mViewHolder.delivery.setSelected(true);
			mViewHolder.getSelf.setSelected(false);
		} else if (item.getDeliveryMethod() == DeliveryMethod.DELIVERY_SELF) {
			mViewHolder.delivery.setSelected(false);
			mViewHolder.getSelf.setSelected(true);
		}

		// Each method's code is turned into text and searched for in the support string, and an
		// option is enabled only when its code appears there. When the string is empty, both
		// checks are skipped and the enabled states stay as they were on the reused view.
		String support = item.getDeliverySupport();
		if (!StringUtils.isEmpty(support)) {
			if (!support.contains(String
					.valueOf(DeliveryMethod.DELIVERY_DELIVERY.getMethod()))) {
				mViewHolder.delivery.setEnabled(false);
			} else {
				mViewHolder.delivery.setEnabled(true);
			}
			if (!support.contains(String
					.valueOf(DeliveryMethod.DELIVERY_SELF.getMethod()))) {
				mViewHolder.getSelf.setEnabled(false);
			} else {
				mViewHolder.getSelf.setEnabled(true);
			}
		}

		// Listeners are attached only once one has been set. A listener set after rows are bound
		// reaches them on their next getView.
		if (mClickListener != null) {
			mViewHolder.delivery.setOnClickListener(mClickListener);
			mViewHolder.getSelf.setOnClickListener(mClickListener);
            mViewHolder.couponMoney.setOnClickListener(mClickListener);
		}

        // The coupon row shows only when the store coupon's cash is above zero, and its selected
        // state then mirrors isNeedCoupon. Otherwise it is hidden and deselected, so a recycled
        // row never shows a coupon as chosen.
        if (item.getStoreCoupon().getCash() > 0) {
            mViewHolder.couponMoney.setVisibility(View.VISIBLE);
            mViewHolder.couponValued.setText(String
                    .valueOf(item.getStoreCoupon().getCash()));
            mViewHolder.couponMoney.setSelected(item.isNeedCoupon());
        } else {
            mViewHolder.couponMoney.setVisibility(View.GONE);
			mViewHolder.couponMoney.setSelected(false);
            mViewHolder.couponValued.setText(String
					.valueOf(item.getStoreCoupon().getCash()));
        }

		// The total label is the string resource followed by the formatted amount from
		// getStoreProductsAmount; the delivery fee gets its own label below.
		double price = getStoreProductsAmount(item);
		mViewHolder.price.setText(mContext.getString(R.string.total)
				+ StringUtils.priceText(price));
		mViewHolder.fee.setText(mContext.getString(R.string.delivery_fee)
				+ StringUtils.priceText(item.getDeliveryFee()));

		// Position tags let the shared click listener read which store row was tapped; for
		// example, the third store carries Integer 2.
		mViewHolder.delivery.setTag(Integer.valueOf(position));
		mViewHolder.getSelf.setTag(Integer.valueOf(position));
        mViewHolder.couponMoney.setTag(Integer.valueOf(position));
		return convertView;
	}

	/**
	 * Sums price × (1 + discount) × num over the store's products, and an empty list gives 0. For
	 * example, price 10, discount 0.5 and num 2 add 10 × 1.5 × 2 = 30. The delivery fee is not
	 * part of this amount.
	 */
	public static double getStoreProductsAmount(WrapStoreProduct storeProducts) {
		double amount = 0;
		List<CartProduct> products = storeProducts.getmProductList();

		for (CartProduct item : products) {
			amount += item.getPrice() * (1 + item.getDiscount()) * item.getNum();
		}

		return amount;
	}

	public void setClickListener(OnClickListener listener) {
		mClickListener = listener;
	}

	public void setList(List<WrapStoreProduct> list) {
		this.mList = list;
		this.notifyDataSetChanged();
	}

	public void addList(List<WrapStoreProduct> store) {
		this.mList.addAll(store);
		this.notifyDataSetChanged();
	}

	public List<WrapStoreProduct> getList() {
		return mList;
	}

	/**
	 * Uses notifyDataSetInvalidated, whereas setList, addList and clear call notifyDataSetChanged.
	 */
	public void update() {
		this.notifyDataSetInvalidated();
	}

	public void clear() {
		this.mList.clear();
		this.notifyDataSetChanged();
	}

	private class ViewHolder {
		private TextView storeName;
        public RelativeLayout couponMoney;
        public TextView couponValued;
		public RelativeLayout delivery;
		private TextView fee;
		public RelativeLayout getSelf;
		private TextView price;
	}


}
