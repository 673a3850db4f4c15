/*
 * Lists order items for review. Each row shows the item's image and name, plus an evaluate button
 * whose text, selected state and background follow whether the item is already commented. The
 * button is tagged with its OrdersItem, so the shared OnClickListener can tell which item was
 * tapped. Rows are recycled through a ViewHolder kept in each row view's tag. The list is
 * replaced, appended to or cleared through methods that each notify the view.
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
import com.calvono.shubaobao.domain.OrdersItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EvaluateListAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Starts empty. setList keeps the caller's list, so addList and clear modify that list in
	 * place.
	 */
	private List<OrdersItem> mList;
	private ViewHolder mHolder;
	private Picasso mPicasso;
	private OnClickListener mListener;

	public EvaluateListAdapter(Context context, Picasso picasso) {
		super();
		this.mContext = context;
		this.mPicasso = picasso;
		mList = new ArrayList<OrdersItem>();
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
			convertView = View.inflate(mContext, R.layout.list_evaluate, null);

			mHolder.image = (ImageView) convertView
					.findViewById(R.id.evaluate_item_image);
			mHolder.name = (TextView) convertView
					.findViewById(R.id.evaluate_item_name);
            mHolder.evluate = (TextView) convertView
					.findViewById(R.id.evaluate_item_evaluate);

			convertView.setTag(mHolder);
		} else
			mHolder = (ViewHolder) convertView.getTag();

		OrdersItem item = mList.get(position);
		mHolder.name.setText(item.getItem_name());
		// Picasso loads the item's image and shows default_medium if the load fails.
		mPicasso.load(item.getImage()).error(R.drawable.default_medium)
				.into(mHolder.image);
		// The tag is set on every bind, so a recycled button carries the current row's item rather
		// than the one it showed before.
		mHolder.evluate.setTag(item);
		
		// Each branch sets text, selected state and background together, so a recycled button
		// never mixes the looks of two items.
		if(item.is_comment()){
			mHolder.evluate.setText(R.string.evaluated);
			mHolder.evluate.setSelected(true);
			mHolder.evluate.setBackgroundResource(R.drawable.circle_gray);
		}else{
			mHolder.evluate.setText(R.string.evaluate);
			mHolder.evluate.setSelected(false);
			mHolder.evluate.setBackgroundResource(R.drawable.circle_pink);
		}
		
		// Only items without a comment get the listener; a recycled row of a commented item loses it.
		if(mListener != null && !item.is_comment()){
			mHolder.evluate.setOnClickListener(mListener);
		}else{
			mHolder.evluate.setOnClickListener(null);
		}
		
		return convertView;
	}
	
	public void setList(List<OrdersItem> list) {
		this.mList = list;
		this.notifyDataSetChanged();
	}

	public void addList(List<OrdersItem> store) {
		this.mList.addAll(store);
		this.notifyDataSetChanged();
	}

	public List<OrdersItem> getList() {
		return mList;
	}
	
	/**
	 * Rows already bound while no listener was set get it only when they are next bound.
	 */
	public void setOnClickListener(OnClickListener listener){
		mListener = listener;
	}

	public void clear() {
		this.mList.clear();
		this.notifyDataSetChanged();
	}

	private class ViewHolder {
		private ImageView image;
		private TextView name;
        private TextView evluate;
	}

}
