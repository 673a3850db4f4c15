/*
 * Binds CartProduct items to rows of list_cart_product_item, showing image, title, price text and
 * quantity, plus add, decrease, delete and select controls. All six interactive views in a row,
 * including the image and the quantity field, get the same outside listener and carry the row's
 * CartProduct as their tag. A handler can therefore act on the product through the tag, and update
 * redraws afterwards. The list is held by reference, and its wildcard type lets it take a list of
 * any CartProduct subtype.
 */
package com.calvono.shubaobao.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.utils.StringUtils;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.CartProduct;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CartProductListAdpater extends BaseAdapter {

	private final Context mContext;
	private final Picasso mPicasso;
	private ViewHolder mHolder;
	private List<? extends CartProduct> mList;
	private OnClickListener mClickListener;

	public CartProductListAdpater(Context context, Picasso picasso) {
		this.mContext = context;
		this.mPicasso = picasso;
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
			convertView = View.inflate(mContext, R.layout.list_cart_product_item, null);
			mHolder.icon = (ImageView) convertView.findViewById(R.id.cart_item_product_image);
			mHolder.choose = (ImageView) convertView.findViewById(R.id.cart_item_product_choose);
			mHolder.productName = (TextView) convertView
					.findViewById(R.id.cart_item_product_name);
			mHolder.productPrice = (TextView) convertView
					.findViewById(R.id.cart_item_product_pricce);
			mHolder.add = (ImageView) convertView.findViewById(R.id.count_add);
			mHolder.dec = (ImageView) convertView.findViewById(R.id.count_dec);
			mHolder.del = (ImageView) convertView.findViewById(R.id.cart_item_product_delete);
			mHolder.countInput = (EditText) convertView.findViewById(R.id.count_input);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		CartProduct product = mList.get(position);
		// An image is requested only when a URL is present, with default_medium shown while it
		// loads.
		if (!StringUtils.isEmpty(product.getImage()))
			mPicasso.load(product.getImage()).placeholder(R.drawable.default_medium).into(mHolder.icon);

		mHolder.productName.setText(product.getTitle());
		mHolder.productPrice.setText(StringUtils.priceText(product.getPrice()));
		// The quantity field shows the count as text but is made non-focusable, so the keyboard
		// does not open and a tap goes to the click listener instead.
		mHolder.countInput.setText(String.valueOf(product.getNum()));
		mHolder.countInput.setFocusable(false);

		mHolder.choose.setSelected(product.isSelected());
		mHolder.add.setOnClickListener(mClickListener);
		mHolder.dec.setOnClickListener(mClickListener);
		mHolder.del.setOnClickListener(mClickListener);
		mHolder.choose.setOnClickListener(mClickListener);
		mHolder.icon.setOnClickListener(mClickListener);
		mHolder.countInput.setOnClickListener(mClickListener);

		// Decrease is disabled at a count of one or below: a count of 1 greys it out and a count
		// of 2 enables it. The else branch is needed because a recycled row may have been disabled
		// by an earlier product.
		if (product.getNum() <= 1) {
			mHolder.dec.setEnabled(false);
		} else {
			mHolder.dec.setEnabled(true);
		}
		// Tags are reset on every bind, so a recycled row never hands the handler the product it
		// showed before.
		mHolder.add.setTag(product);
		mHolder.dec.setTag(product);
		mHolder.del.setTag(product);
		mHolder.choose.setTag(product);
		mHolder.icon.setTag(product);
		mHolder.countInput.setTag(product);

		return convertView;
	}

	public void setOnClickListener(OnClickListener clickListener) {
		this.mClickListener = clickListener;
	}

	/**
	 * Stores the caller's list without copying, so changes a handler makes to its items show after
	 * update.
	 */
	public void setList(List<? extends CartProduct> cartProducts) {
		this.mList = cartProducts;
		notifyDataSetChanged();
	}

	public void update() {
		notifyDataSetChanged();
	}

	@SuppressWarnings("unused")
	private class ViewHolder {
		public ImageView icon;
		private TextView productName;
		public ImageView choose;
		private TextView productPrice;
		private ImageView add;
		private ImageView dec;
		private EditText countInput;
		private ImageView del;
	}

}
