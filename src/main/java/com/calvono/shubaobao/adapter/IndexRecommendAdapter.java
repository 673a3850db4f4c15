/*
 * Feeds a grid of recommended products, where each cell shows a rounded image, the item name and a
 * formatted price from a ProductItem. The adapter holds one list: setList replaces it, while clear
 * and addItem change it in place. Each of these three calls ends with notifyDataSetChanged so the
 * grid redraws. getView reuses cells through a ViewHolder stored in the view's tag.
 */
package com.calvono.shubaobao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortetor.mainsupport.core.ui.RoundCornerImageView;
import com.dortetor.mainsupport.core.utils.StringUtils;
import com.calvono.shubaobao.Constants;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.ProductItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class IndexRecommendAdapter extends BaseAdapter {

    private final Context mContext;

    /**
     * Starts empty. After setList this is the caller's own list object, so clear and addItem
     * change that list too.
     */
    private List<ProductItem> mList;

    public IndexRecommendAdapter(Context context) {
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
        // A null view means there is no cell to reuse. The layout is inflated once and its three
        // child views are cached in the holder, so later binds skip findViewById.
        if (view == null) {
            mHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.grid_recommend, null);
            mHolder.icon = (RoundCornerImageView) view.findViewById(R.id.grid_recommend_icon);
            mHolder.title = (TextView) view.findViewById(R.id.grid_recommend_title);
            mHolder.price = (TextView) view.findViewById(R.id.grid_recommend_price);
            view.setTag(mHolder);

        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        ProductItem item = mList.get(i);

        if (!StringUtils.isEmpty(item.getImage())) {
            // The PictureConfig.SIZE_400 string is appended to the image URL before loading. The
            // default image covers both the wait and a failed load.
            Picasso.with(mContext).load(item.getImage() + Constants.PictureConfig.SIZE_400)
                    .placeholder(R.drawable.default_medium)
                    .error(R.drawable.default_medium)
                    .into(mHolder.icon);
        } else {
            // A reused cell may still have a load pending for an earlier item. Cancelling it stops
            // that image from landing here after the default is set.
            Picasso.with(mContext).cancelRequest(mHolder.icon);
            mHolder.icon.setImageResource(R.drawable.default_medium);
        }

        mHolder.title.setText(item.getItem_name());
        mHolder.price.setText(StringUtils.priceText(item.getPrice()));

        return view;
    }

    public void setList(List<ProductItem> list) {
        mList = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        RoundCornerImageView icon;
        TextView title;
        TextView price;
    }

    /**
     * 清空listview
     */
    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void addItem(ProductItem item) {
        mList.add(item);
        notifyDataSetChanged();
    }
}
