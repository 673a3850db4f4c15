/*
 * Shows a single-choice list of attribute strings for a filter, with a radio mark visible only on
 * the row at index choosed. Every getView inflates a new row. Both the text and the radio carry
 * the row position as an Integer tag and share one listener, so a tap on either reports the same
 * position. The caller handles the tap and calls setChoosed, which moves the mark by redrawing the
 * list. mTag lets the caller attach any object to the adapter.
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

import java.util.ArrayList;
import java.util.List;

public class FilterAttributeListAdapter extends BaseAdapter {

	private List<String> mList;
	private Context mContext;
	/**
	 * Index of the marked row. It defaults to 0, so the first entry starts chosen, and a value
	 * outside the list marks no row.
	 */
	private int choosed = 0;
    private OnClickListener mRadioChangeListener;
	private Object mTag;

	public FilterAttributeListAdapter(Context context) {
		super();
		mContext = context;
		this.mList = new ArrayList<String>();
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

        // convertView is not reused; each call inflates a fresh row.
        View view = View.inflate(mContext, R.layout.list_filter_attribute,
                null);
		TextView name = (TextView) view.findViewById(R.id.textview);
		ImageView radio = (ImageView) view.findViewById(R.id.radio);

		String str = mList.get(position);
		radio.setOnClickListener(mRadioChangeListener);
		name.setOnClickListener(mRadioChangeListener);

        if (choosed == position) {
			radio.setVisibility(View.VISIBLE);
		} else {
			radio.setVisibility(View.GONE);
		}
		name.setText(str);
		// Positions are boxed as Integer tags, so the listener can cast getTag() back to the row
		// index.
		name.setTag((Integer) position);
		radio.setTag((Integer) position);
		return view;
	}

	public void setList(List<String> list) {
		this.mList = list;
		this.notifyDataSetChanged();
	}

	public void setTag(Object obj) {
		mTag = obj;
	}

	public Object getTag() {
		return mTag;
	}

	public void addList(List<String> store) {
		this.mList.addAll(store);
		this.notifyDataSetChanged();
	}

	public List<String> getList() {
		return mList;
	}

	public void setOnRadioSelected(OnClickListener listener) {
		this.mRadioChangeListener = listener;
	}

    public void setChoosed(Integer choosed) {
        this.choosed = choosed;
		this.notifyDataSetChanged();
	}

    public Integer getChoosed() {
        return choosed;
	}

}
