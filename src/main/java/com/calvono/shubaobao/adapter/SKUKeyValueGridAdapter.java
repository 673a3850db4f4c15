/*
 * Fills the grid of values for one SKU key, one text cell per SKUMapEntry, and marks a cell as
 * selected when its entry says so. Selection is read from the entries on each bind, so changing an
 * entry's flag and then refreshing is how a selection becomes visible. setList adopts the caller's
 * list, while clear and addItem change whichever list is current.
 */
package com.calvono.shubaobao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.SKUMapEntry;

import java.util.ArrayList;
import java.util.List;

public class SKUKeyValueGridAdapter extends BaseAdapter {
    private final Context mContext;
    private List<SKUMapEntry> mList;
    private AdapterView.OnItemClickListener onItemClickListener;
    private int selected;

    public SKUKeyValueGridAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder mHolder;
        if (view == null) {
            mHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.sku_value_text_view, null);
            mHolder.skuValue = (TextView) view.findViewById(R.id.sku_text_view);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        SKUMapEntry item = mList.get(i);
        // Set on every bind, true or false, so a recycled cell never keeps the previous entry's
        // selected state.
        mHolder.skuValue.setSelected(item.isSelected());
        mHolder.skuValue.setText(item.getValue());

        return view;
    }

    public void setList(List<SKUMapEntry> item) {
        mList = item;
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, which after setList is the caller's own list object.
     */
    public void addItem(List<SKUMapEntry> item) {
        mList.addAll(item);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ViewHolder {
        TextView skuValue;
    }
}
