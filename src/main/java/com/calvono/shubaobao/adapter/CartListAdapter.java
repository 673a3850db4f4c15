/*
 * Shows the shopping cart grouped by store. Each row of list_cart_item holds a store header, a
 * select-all marker and a nested ListView of that store's CartProduct items, driven by its own
 * CartProductListAdpater. One click listener, set from outside, goes to the header views and to
 * every nested adapter, so taps on stores and on products reach the same handler. Tags tell them
 * apart: the select-all marker carries the row position and the header layout carries the
 * WrapStoreProduct.
 */
package com.calvono.shubaobao.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.CartProduct;
import com.calvono.shubaobao.domain.WrapStoreProduct;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CartListAdapter extends BaseAdapter {

	private final Context mContext;
	private final Picasso mPicasso;
	private ViewHolder mHolder;
	private ArrayList<WrapStoreProduct> mList;
	private OnClickListener mClickListener;
	private CartProductListAdpater mProductAdapter;

	public CartListAdapter(Context context, Picasso picasso) {
		this.mContext = context;
		this.mPicasso = picasso;
		mList = new ArrayList<WrapStoreProduct>();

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
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.list_cart_item, null);
			mHolder.storeName = (TextView) convertView
					.findViewById(R.id.cart_item_store);
			mHolder.storeLayout = (LinearLayout) convertView
					.findViewById(R.id.cart_item_store_layout);
			mHolder.chooseAll = (ImageView) convertView
					.findViewById(R.id.cart_item_choose_all);
			mHolder.productList = (ListView) convertView
					.findViewById(R.id.cart_item_product_list);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		WrapStoreProduct wrapStoreProduct = mList.get(position);
		mHolder.storeName.setText(wrapStoreProduct.getStoreName());
		mHolder.chooseAll.setSelected(wrapStoreProduct.isSelected());

		// A selected store forces each of its products to selected. A store that is not selected
		// leaves its products' flags as they are, so this loop never clears them.
		for (CartProduct mCartProduct : wrapStoreProduct.getmProductList()) {
			if (wrapStoreProduct.isSelected())
				mCartProduct.setSelected(true);
		}

		// A fresh product adapter is made on every bind, so the nested list shows this row's
		// products even when the row view is recycled. mProductAdapter refers only to the one made
		// last.
		mProductAdapter = new CartProductListAdpater(mContext, mPicasso);
		mHolder.productList.setAdapter(mProductAdapter);

		mProductAdapter.setList(wrapStoreProduct.getmProductList());
		// This is called after the nested adapter has received its products, so it works on the
		// filled list.
		ViewUtil.fixListViewHeight(mHolder.productList);
		mProductAdapter.setOnClickListener(mClickListener);

		mHolder.chooseAll.setOnClickListener(mClickListener);
		mHolder.chooseAll.setTag(position);
		mHolder.storeLayout.setOnClickListener(mClickListener);
		mHolder.storeLayout.setTag(wrapStoreProduct);

		return convertView;
	}

	public void setOnClickListener(OnClickListener clickListener) {
		this.mClickListener = clickListener;
	}

	public void setList(ArrayList<WrapStoreProduct> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	public ArrayList<WrapStoreProduct> getmList() {
		return mList;
	}

	/**
	 * Unlike setList, this does not notify, so the rows on screen stay as they were until update
	 * or another redraw.
	 */
	public void setmList(ArrayList<WrapStoreProduct> mList) {
		this.mList = mList;
	}

	@SuppressWarnings("unused")
	private class ViewHolder {
		private TextView storeName;
		private ImageView chooseAll;
		private ListView productList;
		public LinearLayout storeLayout;
	}

	/**
	 * Lets callers redraw after changing items inside the list they got from getmList.
	 */
	public void update() {
		notifyDataSetChanged();
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

}
