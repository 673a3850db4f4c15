/*
 * Binds CouponMoney entries to rows of the shared list_coupon_item layout, showing cash as price
 * text, coupon number, created and expiry dates, store name and a localised state label. Items sit
 * in a raw List that only setList and addList fill, both typed to CouponMoney. getView casts each
 * item back to CouponMoney. The list starts empty; setList replaces it with the caller's list,
 * addList appends, clear empties it, and update redraws after items change in place.
 */
package com.calvono.shubaobao.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortetor.mainsupport.core.utils.StringUtils;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.CouponMoney;
import com.calvono.shubaobao.domain.enumdomain.CouponState;

import java.util.ArrayList;
import java.util.List;

public class CouponMoneyListAdapter extends BaseAdapter {

	private final Context mContext;
	private ViewHolder mHolder;
	@SuppressWarnings("rawtypes")
	private List mList;
	private OnClickListener mClickListener;
	private int TOP_LIMIT = 3;

	@SuppressWarnings("rawtypes")
	public CouponMoneyListAdapter(Context context) {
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
			mHolder.couponNumber = (TextView) convertView.findViewById(R.id.coupon_item_number);
			mHolder.getTime = (TextView) convertView.findViewById(R.id.coupon_item_get_time);
			mHolder.expireTime = (TextView) convertView.findViewById(R.id.coupon_item_expired_time);
			mHolder.store = (TextView) convertView.findViewById(R.id.coupon_item_store);
			mHolder.state = (TextView) convertView.findViewById(R.id.coupon_item_state);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The cast holds because both methods that fill mList take List<CouponMoney>; an item of
		// any other type would throw ClassCastException here.
		CouponMoney coupon = (CouponMoney) mList.get(position);
		mHolder.price.setText(StringUtils.priceText(coupon.getCash()));
		mHolder.couponNumber.setText(coupon.getCouponId());
		mHolder.getTime.setText(coupon.getCreate_date());
		mHolder.expireTime.setText(coupon.getExpired_date());
		mHolder.store.setText(coupon.getStore_name());
		// The state code is mapped through CouponState to a value whose getText is a string
		// resource id, which getString turns into the label in the current language.
		mHolder.state.setText(mContext.getString(CouponState.getCouponState(coupon.getState()).getText()));

		return convertView;
	}

	public void setOnClickListener(OnClickListener clickListener) {
		this.mClickListener = clickListener;
	}

	/**
	 * Holds the caller's list itself, so addList and clear later change that list too.
	 */
	public void setList(List<CouponMoney> cartProducts) {
		this.mList = cartProducts;
		notifyDataSetChanged();
	}

	public void update() {
		notifyDataSetChanged();
	}

	@SuppressWarnings({ "unchecked", "unused" })
	public void addList(List<CouponMoney> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	@SuppressWarnings("unused")
	private class ViewHolder {

		private TextView price;
		private TextView couponNumber;
		private TextView getTime;
		public TextView expireTime;
		public TextView store;
		public TextView state;
	}

}
