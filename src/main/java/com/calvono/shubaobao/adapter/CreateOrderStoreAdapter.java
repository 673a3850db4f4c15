/*
 * Lists the cart grouped by store on the order-creation screen, each row showing a store name
 * above a nested ListView of that store's products. For each bound row, getView marks every
 * product selected when its store is selected. It then builds a fresh
 * CreateOrderProductListAdapter over the store's product list and sizes the nested list. The store
 * list is shared with callers through setList, setmList and getmList. setList and clear notify the
 * view; setmList does not, so update has to follow it.
 */
package com.calvono.shubaobao.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.CartProduct;
import com.calvono.shubaobao.domain.WrapStoreProduct;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CreateOrderStoreAdapter extends BaseAdapter {

	/**
	 * One WrapStoreProduct per row. clear empties this list in place, so a list handed to setList
	 * or setmList is emptied for the caller too.
	 */
	private ArrayList<WrapStoreProduct> mList;
	private ViewHolder mHolder;
	private final Context mContext;
	private final Picasso mPicasso;
	/**
	 * Points at the nested adapter made for the most recently bound row; each getView call
	 * replaces it.
	 */
	private CreateOrderProductListAdapter mProductAdapter;
	private OnClickListener mClickListener;
	
	public CreateOrderStoreAdapter(Context context, Picasso picasso) {
		super();
		mContext = context;
		mPicasso = picasso;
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
            convertView = View.inflate(mContext,
                    R.layout.list_create_order_store_list, null);
			mHolder.storeName = ((TextView) convertView
                    .findViewById(R.id.order_item_store));
            mHolder.productList = ((ListView) convertView
                    .findViewById(R.id.order_item_product_list));

			convertView.setTag(mHolder);
		} else
			mHolder = (ViewHolder) convertView.getTag();

		WrapStoreProduct sp = mList.get(position);
		mHolder.storeName.setText(sp.getStoreName());

        // Selection only flows from store to product: a selected store sets each of its products
        // to selected, while an unselected store leaves its products as they were.
        for (CartProduct product : sp.getmProductList()) {
            if (sp.isSelected())
                product.setSelected(true);
        }

		// A new nested adapter on each bind means a recycled row shows this store's products, not
		// those of the store it held before.
		mProductAdapter = new CreateOrderProductListAdapter(mContext, mPicasso);
		mHolder.productList.setAdapter(mProductAdapter);
		mProductAdapter.setList(sp.getmProductList());

		// nested list inside a list item needs an explicit height
		ViewUtil.fixListViewHeight(mHolder.productList);

		// Passes the store-level listener on to the nested product adapter of this row.
		mProductAdapter.setOnClickListener(mClickListener);
		
		return convertView;
	}

	public void setOnClickListener(OnClickListener listener){
		mClickListener = listener;
	}
	
	public void setList(ArrayList<WrapStoreProduct> list)
	{
		this.mList = list;
		this.notifyDataSetChanged();
	}
	
	
	public ArrayList<WrapStoreProduct> getmList() {
		return mList;
	}


	/**
	 * Replaces the list without notifying the view; call update afterwards for the rows to
	 * refresh.
	 */
	public void setmList(ArrayList<WrapStoreProduct> mList) {
		this.mList = mList;
	}


	public void update() {
		this.notifyDataSetChanged();
	}

	public void clear() {
		this.mList.clear();
		this.notifyDataSetChanged();
	}

	private class ViewHolder {
		public TextView storeName;
		public ListView productList;
	}

}
