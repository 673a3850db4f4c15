/*
 * Feeds a grid of a store's products, each cell showing a thumbnail, a title, a price and a sale
 * count. setList replaces the contents from a StoreSearchProduct result, addItem appends the next
 * batch from another result, and clear empties the grid; each ends with notifyDataSetChanged.
 * getView reuses cells through a ViewHolder in the view tag and loads images through Picasso.with
 * on the adapter's context.
 */
package com.calvono.shubaobao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.utils.StringUtils;
import com.calvono.shubaobao.Constants;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.ProductItem;
import com.calvono.shubaobao.domain.StoreProductItem;
import com.calvono.shubaobao.domain.StoreSearchProduct;
import com.calvono.shubaobao.domain.no.StoreProductItems;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Gridview：店铺商品
 */
public class StoreProductGridAdapter extends BaseAdapter {
    private List<StoreProductItem> mList;
    private final Context mContext;

    public StoreProductGridAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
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
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.grid_recommend, null);
            mHolder.icon = (ImageView) convertView
                    .findViewById(R.id.grid_recommend_icon);
            mHolder.title = (TextView) convertView
                    .findViewById(R.id.grid_recommend_title);
            mHolder.price = (TextView) convertView
                    .findViewById(R.id.grid_recommend_price);
            mHolder.saleNum = (TextView) convertView
                    .findViewById(R.id.grid_sale_num);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // StoreProductItem elements are read as ProductItem, which they extend or implement for
        // this assignment to compile.
        ProductItem item = mList.get(position);
        // The SIZE_200 suffix from Constants.PictureConfig is appended to the image URL before
        // loading. With no image, the pending request is cancelled so a recycled cell keeps the
        // default drawable.
        if (!StringUtils.isEmpty(item.getImage()))
            Picasso.with(mContext)
                    .load(item.getImage() + Constants.PictureConfig.SIZE_200)
                    .placeholder(R.drawable.default_medium)
                    .into(mHolder.icon);
        else {
            Picasso.with(mContext).cancelRequest(mHolder.icon);
            mHolder.icon.setImageResource(R.drawable.default_medium);
        }
        mHolder.title.setText(item.getItem_name());
        mHolder.price.setText(StringUtils.priceText(item.getPrice()));
        // Text from the sale_num_p string resource followed directly by the raw sale count.
        mHolder.saleNum.setText(mContext.getString(R.string.sale_num_p) + item.getSale_num());

        return convertView;
    }

    /**
     * Empties the current list first, then adopts the result's sale_item list as the backing list
     * when it holds at least one product. With null sale_items or an empty list, the grid shows
     * nothing. When sale_items is not null, getSale_item must return a list, because size is
     * called on it.
     */
    public void setList(StoreSearchProduct item) {
        mList.clear();
        StoreProductItems items = item.getSale_items();
        if (null != items && items.getSale_item().size() > 0) {
            mList = items.getSale_item();
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends the result's products to the current list. A null or empty batch leaves the list
     * unchanged but still triggers a redraw.
     */
    public void addItem(StoreSearchProduct item) {
        StoreProductItems items = item.getSale_items();
        if (null != items && items.getSale_item().size() > 0) {
            mList.addAll(item.getSale_items().getSale_item());
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView icon;
        TextView title;
        TextView price;
        public TextView saleNum;
    }
}
