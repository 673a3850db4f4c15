/*
 * Binds StoreItem entries to rows of list_closer_store, each showing name, picture, formatted
 * distance and a star rating. Unlike the other adapters here, the row holder is a local variable
 * that is fetched from the row's tag when the row is reused. The list starts empty; setList
 * replaces it with the caller's list and addList appends to whichever list is current, both
 * redrawing.
 */
package com.calvono.shubaobao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dortetor.mainsupport.core.utils.StringUtils;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.StoreItem;
import com.calvono.shubaobao.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CloserStoreListAdapter extends BaseAdapter {

	private Context mContext;
	private List<StoreItem> mList;
	private Picasso mPicasso;

	public CloserStoreListAdapter(Context context, Picasso picasso) {
		this.mContext = context;
		this.mPicasso = picasso;
		mList = new ArrayList<StoreItem>();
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
		// Because the holder is local, each getView call works only on the views of its own row,
		// and no holder state carries over between calls.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.list_closer_store, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.list_closer_store_image);
			holder.name = (TextView) convertView.findViewById(R.id.list_closer_store_name);
			holder.distance = (TextView) convertView
					.findViewById(R.id.list_closer_store_distance);
			holder.star = (RatingBar) convertView.findViewById(R.id.ratingbar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StoreItem store = mList.get(position);
		holder.name.setText(store.getName());
		// With no image URL nothing is loaded: a recycled row drops its pending load and shows the
		// placeholder.
		if (!StringUtils.isEmpty(store.getImage())) {
			// default_medium shows until the requested image arrives.
			mPicasso.load(store.getImage()).placeholder(R.drawable.default_medium).into(holder.image);
		} else {
			mPicasso.cancelRequest(holder.image);
			holder.image.setImageResource(R.drawable.default_medium);
		}
		// CommonUtils.formatMeter turns the raw distance into display text.
		holder.distance.setText(CommonUtils.formatMeter(store.getDistance()));
		// Every store shows a rating of 5, whatever its data.
		holder.star.setRating(5);
		return convertView;
	}

	public void setList(List<StoreItem> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	/**
	 * Accepts a list of any StoreItem subtype and copies its elements into the current list, which
	 * after setList is the caller's own list.
	 */
	public void addList(List<? extends StoreItem> store) {
		mList.addAll(store);
		notifyDataSetChanged();
	}

	public List<? extends StoreItem> getList() {
		return mList;
	}

	@SuppressWarnings("unused")
	private class ViewHolder {
		private ImageView image;
		private TextView name;
		private TextView rule;
		private TextView distance;
		public RatingBar star;
	}
}
