/*
 * Binds the product rows of one order: image, name, price, quantity and the order's sku text.
 * OrderAdapter creates one of these per order row, calls setOrder, then calls setList with the
 * order's items; the list is kept, not copied. The sku text comes from the whole order rather than
 * the item, so every row of one order shows the same sku line.
 */
package com.calvono.shubaobao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.utils.StringUtils;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.Orders;
import com.calvono.shubaobao.domain.OrdersItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class OrderProductListAdapter extends BaseAdapter {

    private final Context mContext;
    private final Picasso mPicasso;
    private View.OnClickListener mClickListener;
    private List<OrdersItem> mList;

    /**
     * Set through setOrder and only read for the sku text. When it is null, or its sku text is
     * empty, the sku view is left as it is.
     */
    private Orders mOrder;

    public OrderProductListAdapter(Context context, Picasso picasso) {
        mContext = context;
        mPicasso = picasso;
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
        // A new row inflates list_create_order_product_item and caches its five child views; a
        // reused row takes them from its tag.
        if (view == null) {
            mHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.list_create_order_product_item, null);
            mHolder.icon = (ImageView) view.findViewById(R.id.order_item_product_image);
            mHolder.productName = (TextView) view.findViewById(R.id.order_item_product_name);
            mHolder.sku = (TextView) view.findViewById(R.id.order_item_product_sku);
            mHolder.productPrice = (TextView) view.findViewById(R.id.order_item_product_price);
            mHolder.productNum = (TextView) view.findViewById(R.id.order_item_product_num);
            view.setTag(mHolder);

        } else {
            mHolder = (ViewHolder) view.getTag();

        }

        OrdersItem orders = mList.get(i);

        // An empty image string starts no load, and the icon keeps whatever it already shows.
        // Loading uses the Picasso instance passed to the constructor.
        if (!StringUtils.isEmpty(orders.getImage())) {
            mPicasso.load(orders.getImage()).placeholder(R.drawable.default_medium).into(mHolder.icon);
        }

        mHolder.productName.setText(orders.getItem_name());
        mHolder.productPrice.setText(StringUtils.priceText(orders.getPrice()));
        // The quantity is prefixed with "x", so 3 reads "x3".
        mHolder.productNum.setText("x" + String.valueOf(orders.getNum()));

        if(mOrder != null && !StringUtils.isEmpty(mOrder.getSku_info())){
            mHolder.sku.setText(mOrder.getSku_info());
        }

        return view;
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Keeps the given list itself; OrderAdapter only passes a non-null one.
     */
    public void setList(List<OrdersItem> OrdersItems) {
        mList = OrdersItems;
        notifyDataSetChanged();
    }

    private class ViewHolder {

        public ImageView icon;
        public TextView sku;
        public TextView productNum;
        private TextView productPrice;
        private TextView productName;

    }

    public void update() {

        notifyDataSetChanged();
    }

    public void setOrder(Orders item) {
        mOrder = item;
    }
}
