/*
 * Binds Coupon entries to rows of list_coupon_item, the layout also used for cash coupons, with
 * the price block hidden so no amount is shown. Each row shows coupon number, created date, end
 * date as the expiry, store name and a state label looked up through CouponState. Items sit in a
 * raw List that only the typed setList and addList fill, and getView casts each one back to
 * Coupon.
 */
package com.calvono.shubaobao.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.Coupon;
import com.calvono.shubaobao.domain.enumdomain.CouponState;

import java.util.ArrayList;
import java.util.List;

public class CouponsListAdapter extends BaseAdapter {

	private final Context mContext;
	private ViewHolder mHolder;
	@SuppressWarnings("rawtypes")
	private List mList;
	private OnClickListener mClickListener;
	private int TOP_LIMIT = 3;

	@SuppressWarnings("rawtypes")
	public CouponsListAdapter(Context context) {
		this.mContext = context;
		mList = new ArrayList();

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.list_coupon_item, null);
			mHolder.price = (TextView) convertView.findViewById(R.id.coupon_item_price);
			mHolder.priceLayout = (LinearLayout) convertView.findViewById(R.id.coupon_item_price_layout);
			mHolder.couponNumber = (TextView) convertView.findViewById(R.id.coupon_item_number);
			mHolder.getTime = (TextView) convertView.findViewById(R.id.coupon_item_get_time);
			mHolder.expireTime = (TextView) convertView.findViewById(R.id.coupon_item_expired_time);
			mHolder.store = (TextView) convertView.findViewById(R.id.coupon_item_store);
			mHolder.state = (TextView) convertView.findViewById(R.id.coupon_item_state);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		Coupon coupon = (Coupon) mList.get(position);
		// The price block is hidden on every bind; CouponMoneyListAdapter fills the same block in
		// the shared layout instead.
		mHolder.priceLayout.setVisibility(View.GONE);
		mHolder.couponNumber.setText(coupon.getCouponId());
		mHolder.getTime.setText(coupon.getCreate_date());
		// The expiry column shows end_date here, where the cash-coupon adapter uses expired_date.
		mHolder.expireTime.setText(coupon.getEnd_date());
		mHolder.store.setText(coupon.getStore_name());
		// getCouponState maps the raw state to a CouponState whose getText is a string resource
		// id, resolved to text through the context.
		mHolder.state.setText(mContext.getString(CouponState.getCouponState(coupon.getState()).getText()));

		return convertView;
	}

	public void setOnClickListener(OnClickListener clickListener) {
		this.mClickListener = clickListener;
	}

	/**
	 * Keeps the caller's list without copying, so later addList and clear calls change that same
	 * list.
	 */
	public void setList(List<Coupon> cartProducts) {
		this.mList = cartProducts;
		notifyDataSetChanged();
	}

	public void update() {
		notifyDataSetChanged();
	}

	@SuppressWarnings({ "unchecked", "unused" })
	public void addList(List<Coupon> list) {
		// Adds to the current list in place and redraws. After setList that list belongs to the
		// caller and must accept adds.
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Empties the current list, which after setList is the caller's own list.
	 */
	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	@SuppressWarnings("unused")
	private class ViewHolder {

		private TextView price;
		private LinearLayout priceLayout;
		private TextView couponNumber;
		private TextView getTime;
		public TextView expireTime;
		public TextView store;
		public TextView state;
	}

}
