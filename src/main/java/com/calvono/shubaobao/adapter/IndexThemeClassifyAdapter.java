/*
 * Fills a grid from IndexThemeClassify items, inflating the layout given at construction and
 * caching each cell's views in a ViewHolder tag. The public constructor uses the home grid layout,
 * and subclasses pass another layout through the protected one. getView copes with layouts that
 * have no description view.
 */
package com.calvono.shubaobao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.IndexThemeClassify;

import java.util.ArrayList;
import java.util.List;

/**
 * Home category grid: each cell shows the icon the screen set and the category name (and the
 * description, where the cell layout has one).
 */
public class IndexThemeClassifyAdapter extends BaseAdapter {

	private final Context mContext;
	private List<IndexThemeClassify> mList;
	/**
	 * The layout inflated for every new cell. It must contain grid_classify_icon and
	 * grid_classify_name, which getView uses without null checks.
	 */
	private final int mLayout;

	public IndexThemeClassifyAdapter(Context context) {
		this(context, R.layout.grid_index_classify);
	}

	protected IndexThemeClassifyAdapter(Context context, int layout) {
		mContext = context;
		mLayout = layout;
		mList = new ArrayList<IndexThemeClassify>();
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
		ViewHolder holder;
		// A fresh cell looks up its views once and stores them as its tag; a recycled cell reuses
		// them.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, mLayout, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.grid_classify_icon);
			holder.name = (TextView) convertView.findViewById(R.id.grid_classify_name);
			holder.description = (TextView) convertView.findViewById(R.id.grid_classify_description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IndexThemeClassify item = mList.get(position);
		holder.icon.setImageResource(item.getImageResId());
		holder.name.setText(item.getName());
		// findViewById gave null for layouts without a description view, so the description is
		// skipped for those cells.
		if (holder.description != null)
			holder.description.setText(item.getDescription());
		return convertView;
	}

	public void setList(List<IndexThemeClassify> list) {
		mList = list;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView description;
	}
}
