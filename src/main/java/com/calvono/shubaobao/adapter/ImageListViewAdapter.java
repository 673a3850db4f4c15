/*
 * Backs a list in which each row is an inflated list_image_item whose image Picasso fills from the
 * URL at that position. setList swaps in the caller's list and refreshes.
 */
package com.calvono.shubaobao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dortetor.mainsupport.core.utils.StringUtils;
import com.calvono.shubaobao.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * One image per URL row.
 */
public class ImageListViewAdapter extends BaseAdapter {

	private final Context mContext;
	private final Picasso mPicasso;
	private List<String> mList;

	public ImageListViewAdapter(Context context, Picasso picasso) {
		mContext = context;
		mPicasso = picasso;
		mList = new ArrayList<String>();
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
		// Rows are inflated once and then recycled. The image view is looked up on every call,
		// since no holder is kept.
		if (convertView == null)
			convertView = View.inflate(mContext, R.layout.list_image_item, null);
		ImageView image = (ImageView) convertView.findViewById(R.id.list_image_item_image);
		String url = mList.get(position);
		// An empty or missing URL shows default_big without a request; otherwise default_big is
		// the placeholder while the image loads.
		if (!StringUtils.isEmpty(url)) {
			mPicasso.load(url).placeholder(R.drawable.default_big).into(image);
		} else {
			image.setImageResource(R.drawable.default_big);
		}
		return convertView;
	}

	public void setList(List<String> list) {
		mList = list;
		notifyDataSetChanged();
	}
}
