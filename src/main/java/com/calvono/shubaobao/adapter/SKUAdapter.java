/*
 * Lists the SKU option groups of a product, one row per SKUKey, with the key's label above a grid
 * of its values. Each getView builds a fresh SKUKeyValueGridAdapter for the row's entries and
 * gives that grid the shared item-click listener. The row's SKUKey goes into the grid's tag, so a
 * click handler can find which key a tapped value belongs to. update only redraws, so selection
 * flags changed in the entries show up once it is called.
 */
package com.calvono.shubaobao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.no.SKUKey;

import java.util.ArrayList;
import java.util.List;

public class SKUAdapter extends BaseAdapter {
    private final Context mContext;
    private AdapterView.OnItemClickListener onItemClickListener;
    private List<SKUKey> mList;
    /**
     * Holds the row currently being bound and is overwritten on each getView call.
     */
    private ViewHolder mHolder;
    private View.OnClickListener mClickListener;

    public SKUAdapter(Context context) {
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
        if (view == null) {
            mHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.sku_item, null);
            mHolder.skuKey = (TextView) view.findViewById(R.id.sku_key);
            mHolder.skuValue = (GridView) view.findViewById(R.id.sku_value_grid);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        SKUKey item = mList.get(i);
        mHolder.skuKey.setText(item.getKey());

        // A new grid adapter on every bind means a recycled row shows only the current key's
        // values.
        SKUKeyValueGridAdapter adapter = new SKUKeyValueGridAdapter(mContext);
        mHolder.skuValue.setAdapter(adapter);
        mHolder.skuValue.setTag(item);
        mHolder.skuValue.setOnItemClickListener(onItemClickListener);
        // The grid shows the entries of this key's map in list order.
        adapter.setList(item.getMap().getEntry());

        return view;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Keeps the caller's list object itself, so getList returns that list for callers to change
     * before they call update.
     */
    public void setList(List<SKUKey> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void update() {
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setSKUKeySelected(int skuKeySelected) {
    }

    public List<SKUKey> getList() {
        return mList;
    }

    private class ViewHolder {
        private TextView skuKey;
        private GridView skuValue;
    }
}
