/*
 * Binds CollectDomain entries to rows of list_attention_store, showing each title and wiring each
 * row's menu button to a listener supplied from outside. The menu view carries the row's position,
 * itself and its entry as tags, so one shared listener can tell which entry was tapped. The list
 * starts empty; setList replaces it, addList grows it and clear empties it, each redrawing the
 * list.
 */
package com.calvono.shubaobao.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.CollectDomain;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AttentionStoreAdapter extends BaseAdapter {

	private Context mContext;
	private ViewHolder mHolder;
	private Picasso mPicasso;
	private List<CollectDomain> mList;
	private OnClickListener mListener;

	public AttentionStoreAdapter(Context context, Picasso picasso) {
		this.mContext = context;
		this.mPicasso = picasso;
		mList = new ArrayList<CollectDomain>();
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
					R.layout.list_attention_store, null);
			mHolder.image = (ImageView) convertView
					.findViewById(R.id.list_attention_store_image);
			mHolder.name = (TextView) convertView
					.findViewById(R.id.list_attention_store_name);
			mHolder.rule = (TextView) convertView
					.findViewById(R.id.list_attention_store_rule);
			mHolder.menu = (ImageView) convertView
					.findViewById(R.id.list_attention_store_menu);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		CollectDomain mStore = mList.get(position);
		mHolder.name.setText(mStore.getTitle());

		// The plain tag holds the position while the keyed tags hold the view and the item, so a
		// click handler reads R.id.TAG_ITEM to get the entry. For example, the third row's menu
		// carries 2 and that row's CollectDomain.
		mHolder.menu.setTag(position);
		mHolder.menu.setTag(R.id.TAG_VIEW, mHolder.menu);
		mHolder.menu.setTag(R.id.TAG_ITEM, mStore);
		// The listener is attached only if it is already set, so call setOnClickListener before
		// the rows are drawn. Rows drawn earlier have no listener until they are bound again.
		if (mListener != null) {
			mHolder.menu.setOnClickListener(mListener);
		}
		return convertView;
	}
	

	/**
	 * Holds the caller's list itself, so addList and clear afterward change that list.
	 */
	public void setList(ArrayList<CollectDomain> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	public void addList(List<CollectDomain> store) {
		mList.addAll(store);
		notifyDataSetChanged();
	}

	public List<CollectDomain> getList() {
		return mList;
	}

	private class ViewHolder {
		private ImageView image;
		private TextView name;
		private TextView rule;
		private ImageView menu;
	}

	public void setOnClickListener(OnClickListener clickListener) {
		this.mListener = clickListener;
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}
}
