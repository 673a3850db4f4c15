/*
 * Fills a grid of products, where each cell shows a thumbnail, the name, a sales-count line and a
 * price formatted to two decimals. Data arrives wrapped in SearchProduct results. setList replaces
 * the contents with the result's item list, addItem appends another result's items, and both
 * refresh the grid. Cells are recycled through a holder kept in the view tag.
 */
package com.calvono.shubaobao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.utils.NumberUtil;
import com.dortetor.mainsupport.core.utils.StringUtils;
import com.calvono.shubaobao.Constants;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.ProductItem;
import com.calvono.shubaobao.domain.SearchProduct;
import com.calvono.shubaobao.domain.no.ProductItems;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/* 推荐商品 */
public class ProductGridAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Starts as an empty list. After setList with items it becomes the result's own list object,
     * which addItem and clear then modify.
     */
    private List<ProductItem> mList = null;

    public ProductGridAdapter(Context context) {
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.grid_recommend, null);
            mHolder.icon = (ImageView) convertView.findViewById(R.id.grid_recommend_icon);
            mHolder.title = (TextView) convertView.findViewById(R.id.grid_recommend_title);
            mHolder.price = (TextView) convertView.findViewById(R.id.grid_recommend_price);
            mHolder.saleNum = (TextView) convertView.findViewById(R.id.grid_sale_num);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        ProductItem item = mList.get(position);
        mHolder.saleNum.setVisibility(View.VISIBLE);
        // The image URL is the item path with Constants.PictureConfig.SIZE_200 appended. Without a
        // path, any pending load for the recycled cell is cancelled so that it cannot overwrite
        // the placeholder.
        if (!StringUtils.isEmpty(item.getImage())) {
            Picasso.with(mContext).load(item.getImage()+Constants.PictureConfig.SIZE_200).placeholder(R.drawable.default_medium).into(mHolder.icon);
        } else {
            Picasso.with(mContext).cancelRequest(mHolder.icon);
            mHolder.icon.setImageResource(R.drawable.default_medium);
        }
        mHolder.title.setText(item.getItem_name());
        // The sales count is appended to the text of R.string.sale_num_p.
        mHolder.saleNum.setText(mContext.getString(R.string.sale_num_p)+item.getSale_num());
        // NumberUtil.formatDouble rounds the price to two places before StringUtils.priceText
        // builds the displayed text.
        mHolder.price.setText(StringUtils.priceText(NumberUtil.formatDouble(item.getPrice(), 2)));
        return convertView;
    }

    /**
     * The old contents are cleared first, so a result with null or empty items leaves the grid
     * empty instead of showing the previous products.
     */
    public void setList(SearchProduct item) {
        mList.clear();
        ProductItems items = item.getItems();
        if (items != null && items.getItem().size() > 0) {
            mList = items.getItem();
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * A result with null or empty items still triggers a refresh but adds nothing.
     */
    public void addItem(SearchProduct item) {
        ProductItems items = item.getItems();
        if (items != null && items.getItem().size() > 0) {
            mList.addAll(item.getItems().getItem());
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
