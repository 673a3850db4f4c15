/*
 * Binds a list of Address objects to rows of list_address_item, each showing name, phone and a
 * full address line, and marks one row as chosen. The list starts empty. setList swaps in the
 * caller's list, while addList and clear change the current list in place; each then calls
 * notifyDataSetChanged so the rows redraw. setAddressExtra decides which row is marked: with it
 * unset the default address is marked, otherwise the row whose id equals its id.
 */
package com.calvono.shubaobao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.Address;
import com.calvono.shubaobao.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressManageListAdapter extends BaseAdapter {

	private Context mContext;
	private ViewHolder mViewHolder;
	private List<Address> mList;

	public AddressManageListAdapter(Context context) {
		this.mContext = context;
		mList = new ArrayList<Address>();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each row is inflated once and its child views are cached in a ViewHolder set as the
		// row's tag, so a recycled row skips inflation and the findViewById lookups.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.list_address_item,
					null);
			mViewHolder.image = (ImageView) convertView
					.findViewById(R.id.list_address_item_choose);
			mViewHolder.name = (TextView) convertView
					.findViewById(R.id.list_address_item_name);
			mViewHolder.tel = (TextView) convertView
					.findViewById(R.id.list_address_item_tel);
			mViewHolder.address = (TextView) convertView
					.findViewById(R.id.list_address_item_address);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		Address address = mList.get(position);
		mViewHolder.name.setText(address.getTrue_name());
		// Only one rule applies per call. With addressExtra null, any address flagged default is
		// selected. With an addressExtra of id 7, only the row with id 7 is selected, whatever its
		// default flag.
		if (addressExtra == null)
			mViewHolder.image.setSelected(address.isIs_default());
		else
			mViewHolder.image.setSelected(address.getId().equals(
					addressExtra.getId()));
		mViewHolder.tel.setText(address.getMobile());
		// The region text from CommonUtils.formatAddress and the street detail are joined with no
		// separator between them.
		mViewHolder.address.setText(CommonUtils.formatAddress(address)
				+ address.getAddress());
		return convertView;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later addList or clear calls change
	 * that list too.
	 */
	public void setList(List<Address> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	public void addList(List<Address> store) {
		mList.addAll(store);
		notifyDataSetChanged();
	}

	public List<Address> getList() {
		return mList;
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	@SuppressWarnings("unused")
	private class ViewHolder {
		private ImageView image;
		private TextView name;
		private TextView tel;
		private TextView address;
	}

	private Address addressExtra;

	/**
	 * This does not notify the adapter, so set it before setList; otherwise rows already on screen
	 * keep the old marking until they are bound again.
	 */
	public void setAddressExtra(Address addressExtra) {
		this.addressExtra = addressExtra;
	}
}
