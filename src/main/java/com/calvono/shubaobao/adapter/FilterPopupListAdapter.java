/*
 * Lists IndexThemeClassify names in a popup, one text row per entry. The first row gets a top
 * background drawable and each other row a normal one. The background is set on every bind, so
 * recycled rows switch correctly when they move to or from position 0. A null entry is shown as an
 * empty row.
 */
package com.calvono.shubaobao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.IndexThemeClassify;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FilterPopupListAdapter extends BaseAdapter {

	private List<IndexThemeClassify> mList;
	private Context mContext;
	private ImageLoader mImageLoader;

	public FilterPopupListAdapter(Context context) {
		super();
		mContext = context;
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
		if (convertView == null) {
            holder = new ViewHolder();
            convertView = View
                    .inflate(mContext, R.layout.simple_list_1, null);
            holder.name = (TextView) convertView.findViewById(R.id.textview1);
            convertView.setTag(holder);
		} else
            holder = (ViewHolder) convertView.getTag();

		IndexThemeClassify item = mList.get(position);

		// Null entries are tolerated, and the text is cleared so a recycled row does not keep an
		// earlier name.
		if (item != null) {
            holder.name.setText(item.getName());
		} else
            holder.name.setText("");

		if (position == 0)
			convertView.setBackgroundResource(R.drawable.pop_top_background);
		else
			convertView.setBackgroundResource(R.drawable.pop_normal_background);

		return convertView;
	}

	/**
	 * Keeps the caller's list, so addList then appends to that same list.
	 */
	public void setList(List<IndexThemeClassify> list) {
		this.mList = list;
		this.notifyDataSetChanged();
	}

	public void addList(List<IndexThemeClassify> store) {
		this.mList.addAll(store);
		this.notifyDataSetChanged();
	}

	public List<IndexThemeClassify> getList() {
		return mList;
	}

	private class ViewHolder {
		
		private TextView name;
	}

}
