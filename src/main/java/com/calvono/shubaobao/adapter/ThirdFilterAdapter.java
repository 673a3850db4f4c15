/*
 * Feeds a list of third-level filter rows, each a FilterAttributes entry that shows its name and
 * its currently chosen value in a dropdown text. Rows come either from setList and addList or from
 * setBrandsList, setPriceList and setPackageList, which store their option lists for later lookup
 * and append the matching rows, so the order of those calls sets the row order. changeFilterName
 * updates the chosen text of a row. The listener given to setOnClickListener is attached to every
 * dropdown, and each dropdown carries its FilterAttributes as its tag.
 */
package com.calvono.shubaobao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.Brand;
import com.calvono.shubaobao.domain.PackagePlace;
import com.calvono.shubaobao.domain.PriceZone;
import com.calvono.shubaobao.domain.enumdomain.FilterAttributes;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三级filter
 */
public class ThirdFilterAdapter extends BaseAdapter {
    private List<FilterAttributes> mList;
    private Context mContext;
    /**
     * Holder for the row most recently bound; it is only read inside getView.
     */
    private ViewHolder mViewHolder;

    private ArrayList<Brand> brandsList;
    private ArrayList<PriceZone> priceList;

    private ArrayList<PackagePlace> packageList;

    private View.OnClickListener mListener;

    public ThirdFilterAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<FilterAttributes>();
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
                    R.layout.list_filter_level3, null);

            mViewHolder.text = (TextView) convertView
                    .findViewById(R.id.textview1);
            mViewHolder.dropdown = (TextView) convertView
                    .findViewById(R.id.dropdown_text);

            // The holder is stored under the TAG_VIEW key because the plain tag is overwritten
            // with the row's item at the end of getView; the keyed tag and the plain tag exist
            // side by side.
            convertView.setTag(R.id.TAG_VIEW, mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView
                    .getTag(R.id.TAG_VIEW);
        }

        FilterAttributes item = mList.get(position);
        mViewHolder.text.setText(item.getName());
        mViewHolder.dropdown.setText(item.getChoosed());
        // setOnClickListener does not redraw, so rows already drawn only get the listener the next
        // time they are bound.
        if (null != mListener)
            mViewHolder.dropdown.setOnClickListener(mListener);

        // Tagging the dropdown with its item lets the one shared click listener tell which filter
        // was tapped.
        mViewHolder.dropdown.setTag(item);
        convertView.setTag(item);
        return convertView;
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        mListener = clickListener;
    }

    public void setList(List<FilterAttributes> list) {
        mList = list;

        notifyDataSetChanged();
    }

    public void addList(List<FilterAttributes> store) {
        mList.addAll(store);

        notifyDataSetChanged();
    }

    public List<FilterAttributes> getList() {
        return mList;
    }

    /**
     * Selected index kept for callers; setting it redraws the list.
     */
    private int selected = 0;

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return selected;
    }

    /**
     * Each call appends another BRANDS row, so calling it twice shows the row twice.
     */
    public void setBrandsList(ArrayList<Brand> brandsList) {
        this.brandsList = brandsList;
        mList.add(FilterAttributes.BRANDS);
        notifyDataSetChanged();
    }

    public ArrayList<PriceZone> getPriceList() {
        return priceList;
    }

    public void setPriceList(ArrayList<PriceZone> priceList) {
        this.priceList = priceList;
        mList.add(FilterAttributes.PRICE);
        notifyDataSetChanged();
    }

    public ArrayList<PackagePlace> getPackageList() {
        return packageList;
    }

    /**
     * Adds two rows, PACKAGE then PLACE, and both are backed by the same packageList.
     */
    public void setPackageList(ArrayList<PackagePlace> packageList) {
        this.packageList = packageList;
        mList.add(FilterAttributes.PACKAGE);
        mList.add(FilterAttributes.PLACE);
        notifyDataSetChanged();
    }

    public ArrayList<Brand> getBrandsList() {
        return brandsList;
    }

    private class ViewHolder {
        public TextView dropdown;
        public TextView text;
    }

    /**
     * Sets the chosen text on the first row equal to type, then redraws; if no row matches, only
     * the redraw happens. The entry is changed in place, so any other holder of the same object
     * sees the new text.
     */
    public void changeFilterName(FilterAttributes type, String name) {
        for (FilterAttributes item : mList) {
            if (item.equals(type)) {
                item.setChoosed(name);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the rows but does not redraw; the view updates on the next notifyDataSetChanged, for
     * example from a later set call.
     */
    public void clear() {
        mList.clear();
    }

}
