/*
 * Supplies rows for a ListView of cart products on the order-creation screen, each showing an
 * image, title, formatted price and quantity. A row view is inflated once, and its child views are
 * cached in a ViewHolder stored as the view's tag. Later getView calls reuse that row for other
 * positions. setList swaps the backing list as a whole and refreshes the view, while update only
 * re-notifies after the items were changed elsewhere.
 */
package com.calvono.shubaobao.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.utils.StringUtils;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.CartProduct;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CreateOrderProductListAdapter extends BaseAdapter {

	/**
	 * Starts as an empty list, so getCount returns 0 before setList is called. setList stores the
	 * caller's list itself, so later edits made through that reference show after update.
	 */
	private List<? extends CartProduct> mList;
	/**
	 * Holder of the row currently being bound; it is reassigned on every getView call, so it only
	 * describes the row inside that call.
	 */
	private ViewHolder mHolder;
	private final Context mContext;
	private final Picasso mPicasso;
	private OnClickListener mClickListener;
	
	public CreateOrderProductListAdapter(Context context, Picasso picasso) {
		super();
		mContext = context;
		mPicasso = picasso;
		mList = new ArrayList<CartProduct>();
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
			convertView = View.inflate(mContext, R.layout.list_create_order_product_item,
                    null);
			mHolder.icon = ((ImageView) convertView
					.findViewById(R.id.order_item_product_image));
            mHolder.productName = ((TextView) convertView
					.findViewById(R.id.order_item_product_name));
			mHolder.productPrice = ((TextView) convertView
					.findViewById(R.id.order_item_product_price));
            mHolder.productNum = ((TextView) convertView
					.findViewById(R.id.order_item_product_num));

			convertView.setTag(mHolder);
		} else
			mHolder = (ViewHolder) convertView.getTag();
		
		CartProduct product = mList.get(position);

		// With an empty image path Picasso is not called, and the ImageView is left as it was.
		if(!StringUtils.isEmpty(product.getImage()))
			mPicasso.load(product.getImage()).placeholder(R.drawable.default_medium).into(mHolder.icon);
		mHolder.productName.setText(product.getTitle());
		mHolder.productPrice.setText(StringUtils.priceText(product.getPrice()));
		// Quantity is shown with an x prefix; for example, num 3 gives "x3".
		mHolder.productNum.setText("x"+String.valueOf(product.getNum()));

		return convertView;
	}

	public void setOnClickListener(OnClickListener listener){
		mClickListener = listener;
	}
	
	public void setList(List<? extends CartProduct> list)
	{
		mList = list;
		this.notifyDataSetChanged();
	}

	public void update() {
		notifyDataSetChanged();
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {
		public ImageView icon;
		private TextView productName;
		private TextView productPrice;
		public TextView productNum;

	}

}
