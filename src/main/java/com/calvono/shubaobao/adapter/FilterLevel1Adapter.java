/*
 * Shows the names of IndexThemeClassify entries as a filter column in which one row can be
 * highlighted. The row at index selected gets white backgrounds and a selected text view, and
 * every other row uses the background colour. The highlight changes through setSelected, which
 * redraws the list. Rows are recycled through a ViewHolder stored in each view's tag.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FilterLevel1Adapter extends BaseAdapter {

	private List<IndexThemeClassify> mList;
	private ViewHolder mViewHolder;
	/**
	 * Starts at -1, which matches no position, so no row is highlighted until setSelected is
	 * called.
	 */
	private int selected = -1;
	private Context mContext;
	private ImageLoader mImageLoader;

	public FilterLevel1Adapter(Context context) {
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

        if (convertView == null) {
			mViewHolder = new ViewHolder();
            convertView = View.inflate(mContext,
                    R.layout.list_filter_level2, null);
            mViewHolder.text = (TextView) convertView
                    .findViewById(R.id.textview1);
			convertView.setTag(mViewHolder);
		} else
			mViewHolder = (ViewHolder) convertView.getTag();

		IndexThemeClassify item = mList.get(position);
		
		mViewHolder.text.setText(item.getName());
		
		// Both branches set the row and text backgrounds, so a recycled row never keeps the
		// highlight of its previous position.
		if (position == selected) {
			mViewHolder.text.setSelected(true);
			mViewHolder.text.setBackgroundResource(R.color.white);
			convertView.setBackgroundResource(R.color.white);
		} else {
			mViewHolder.text.setSelected(false);
			convertView.setBackgroundResource(R.color.background);
			mViewHolder.text.setBackgroundResource(R.color.background);
		}
		return convertView;
	}

	/**
	 * Keeps the caller's list itself. The selected index is not reset, so it now points at the
	 * same position in the new list.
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

	public void setSelected(int selected) {
		this.selected = selected;
		this.notifyDataSetChanged();
	}

	public int getSelected() {
		return selected;
	}

	private class ViewHolder {
		private ImageView image;
		private TextView name;
        public TextView text;
	}

}
