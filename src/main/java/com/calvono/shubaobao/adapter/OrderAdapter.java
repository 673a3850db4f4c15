/*
 * Lists orders, one row per order, showing store, order number, state, delivery and payment text,
 * amount due, and a nested list of the order's products. Each row builds its own
 * OrderProductListAdapter and gives every clickable view the Orders object as its tag. That way
 * the single click listener and item click listener set from outside can tell which order was
 * touched. The list is shared with the caller through setList and getList; clear and addList
 * change it in place, and update only redraws.
 */
package com.calvono.shubaobao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.utils.StringUtils;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.activity.OrderDetail;
import com.calvono.shubaobao.domain.Orders;
import com.calvono.shubaobao.domain.enumdomain.DeliveryMethod;
import com.calvono.shubaobao.domain.enumdomain.OrderState;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

    private Context mContext;

    private Picasso mPicasso;

    private List<Orders> mList;
    /**
     * Holder kept as a field across getView calls. Each call reassigns it, from a fresh inflate or
     * from the view's tag, before using it, so it always refers to the row being bound.
     */
    private ViewHolder mHolder;
    private View.OnClickListener mClickListener;
    private AdapterView.OnItemClickListener mItemClickListener;
    private OrderProductListAdapter mProductAdapter;

    public OrderAdapter(Context context, Picasso picasso) {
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
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // Inflates list_order_item once per new row and caches all eleven child views in the
        // holder, stored as the row's tag for reuse.
        if (view == null) {
            mHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.list_order_item, null);
            mHolder.storeLayout = (LinearLayout) view.findViewById(R.id.order_item_store_layout);
            mHolder.orderToDetail = (LinearLayout) view.findViewById(R.id.order_item_to_detail);
            mHolder.storeName = (TextView) view.findViewById(R.id.order_item_store);
            mHolder.orderState = (TextView) view.findViewById(R.id.order_item_state);
            mHolder.payMethod = (TextView) view.findViewById(R.id.order_item_pay_method);
            mHolder.needPay = (TextView) view.findViewById(R.id.order_item_need_pay);
            mHolder.deliveryMethod = (TextView) view.findViewById(R.id.order_item_delivery_method);
            mHolder.orderNumber = (TextView) view.findViewById(R.id.order_item_order_num);
            mHolder.orderCancel = (TextView) view.findViewById(R.id.order_item_cancel);
            mHolder.orderPay = (TextView) view.findViewById(R.id.order_item_pay);
            mHolder.productList = (ListView) view.findViewById(R.id.order_item_list);
            view.setTag(mHolder);

        } else {
            mHolder = (ViewHolder) view.getTag();

        }

        Orders orders = mList.get(i);

        mHolder.storeName.setText(orders.getStore_name());
        mHolder.orderNumber.setText(orders.getOrderSN());

        // A new product adapter is made on every bind. The order is set before the items so its
        // rows can read the order's sku text.
        mProductAdapter = new OrderProductListAdapter(mContext, mPicasso);
        mProductAdapter.setOrder(orders);
        mHolder.productList.setAdapter(mProductAdapter);
        // An order without items, or with a null item list, keeps the adapter's own empty list, so
        // the nested list shows no rows.
        if (orders.getItems() != null && orders.getItems().getItem() != null) {
            mProductAdapter.setList(orders.getItems().getItem());
        }

        // Runs after the nested adapter is set and filled, so it works on this order's product
        // rows.
        ViewUtil.fixListViewHeight(mHolder.productList);
        mHolder.payMethod.setText(orders.getPayment_name());
        // Order state and delivery method codes are turned into display text by their enums.
        mHolder.orderState.setText(
                OrderState.getOrderStateText(orders.getOrder_state()));
        mHolder.deliveryMethod.setText(
                DeliveryMethod.getDeliveryText(orders.getDelivery_method()));
        mHolder.needPay.setText(StringUtils.priceText(orders.getOrder_amount()));
        // The pay and cancel buttons are handed to OrderDetail together with the order, which sets
        // them up for that order.
        OrderDetail.handlePayBtn(orders, mHolder.orderPay, mHolder.orderCancel);

        // All four views share one click listener. The tags set just below carry the Orders
        // object, so the listener can read the order from the clicked view.
        mHolder.storeLayout.setOnClickListener(mClickListener);
        mHolder.orderCancel.setOnClickListener(mClickListener);
        mHolder.orderPay.setOnClickListener(mClickListener);
        mHolder.orderToDetail.setOnClickListener(mClickListener);
        mHolder.orderCancel.setTag(orders);
        mHolder.orderPay.setTag(orders);
        mHolder.storeLayout.setTag(orders);
        mHolder.orderToDetail.setTag(orders);
        // The nested list carries the order as well, so the item click listener can reach it
        // through the parent of a clicked product row.
        mHolder.productList.setTag(orders);
        mHolder.productList.setOnItemClickListener(mItemClickListener);
        return view;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }


    /**
     * Keeps the caller's list object; later clear and addList change that same list.
     */
    public void setList(List<Orders> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public List<Orders> getList() {
        return mList;
    }


    /**
     * Redraws after changes made directly to the list returned by getList.
     */
    public void update() {
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();

    }

    /**
     * Appends a further page of orders after those already shown.
     */
    public void addList(List<Orders> ordersList) {
        mList.addAll(ordersList);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {

        mItemClickListener = itemClickListener;
    }

    private class ViewHolder {
        public TextView needPay;
        public TextView deliveryMethod;
        public LinearLayout orderToDetail;
        public TextView storeName;
        public TextView orderState;
        public TextView payMethod;
        public TextView orderNumber;
        public TextView orderPay;
        public ListView productList;
        public LinearLayout storeLayout;
        public TextView orderCancel;

    }
}
