/*
 * Shows BabyInfo entries as cells of a grid built from grid_child_info, each with a name and a
 * picture. A cell without a picture URL falls back to the boy drawable, and one without a name is
 * given the na string. Each cell's edit icon is tagged with its position and given the listener
 * from setClickListener, then hidden.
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
import com.calvono.shubaobao.domain.BabyInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ChildGridAdapter extends BaseAdapter {

	private final Context mContext;
	private ViewHolder mViewHolder;
	private OnClickListener mClickListener;
	private List<BabyInfo> mlist;
	private int limitCount = 3;
	private Picasso mPicasso;

	public ChildGridAdapter(Context context, Picasso picasso) {
		this.mContext = context;
		this.mPicasso = picasso;
		mlist = new ArrayList<BabyInfo>();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.grid_child_info, null);
			mViewHolder.image = (ImageView) convertView
					.findViewById(R.id.grid_child_info_image);
			mViewHolder.name = (TextView) convertView
					.findViewById(R.id.grid_child_info_name);
			mViewHolder.edit = (ImageView) convertView
					.findViewById(R.id.grid_child_info_edit);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// The background selector is set on every bind, whether the cell is new or recycled.
		convertView.setBackgroundResource(R.drawable.grid_child_info_bg_selector);
		// The listener is attached only if it is already set, so set it before the grid draws.
		if (mClickListener != null)
			mViewHolder.edit.setOnClickListener(mClickListener);
		BabyInfo babyInfo = mlist.get(position);
		// This writes the fallback name into the BabyInfo itself, so the entry keeps the na text
		// after drawing, and getList returns it that way.
		if (StringUtils.isEmpty(babyInfo.getName())) {
			babyInfo.setName(mContext.getString(R.string.na));
		}
		mViewHolder.name.setText(babyInfo.getName());
		// With a URL, Picasso loads it over default_medium; without one, the boy picture is set
		// directly.
		if (!StringUtils.isEmpty(babyInfo.getImage())) {
			mPicasso.load(babyInfo.getImage())
					.placeholder(R.drawable.default_medium).into(mViewHolder.image);
		} else {
			mViewHolder.image.setImageResource(R.drawable.boy);
		}
		mViewHolder.edit.setTag(position);
		// The edit icon is hidden on every bind, so its tag and listener have no visible effect
		// while this line stays.
		mViewHolder.edit.setVisibility(View.GONE);
		return convertView;
	}

	public void setClickListener(OnClickListener clickListener) {
		this.mClickListener = clickListener;
	}

	/**
	 * Keeps the caller's list, so the name fallback in getView changes that list's items.
	 */
	public void setList(ArrayList<BabyInfo> list) {
		this.mlist = list;
		notifyDataSetChanged();
	}

	public List<BabyInfo> getList() {
		return mlist;
	}

	@SuppressWarnings("unused")
	private class ViewHolder {
		private ImageView image;
		private TextView name;
		private ImageView edit;
	}

}
