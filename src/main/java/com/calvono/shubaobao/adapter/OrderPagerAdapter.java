/*
 * Shows orders split into five pages, one per order state from not paid through finished, each
 * page an auto-loading list backed by an OrderAdapter. resetList seeds one empty OrderResponse per
 * title. update either starts a page afresh or appends another batch, and keeps the batch size for
 * scrolling. POSITION_NONE makes every notifyDataSetChanged rebuild all pages through
 * instantiateItem, which passes the stored listeners into each new OrderAdapter, so a listener set
 * later takes effect only at the next rebuild.
 */
package com.calvono.shubaobao.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dortetor.mainsupport.core.ui.AutoLoadListView;
import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.Orders;
import com.calvono.shubaobao.domain.enumdomain.OrderState;
import com.calvono.shubaobao.domain.no.OrderResponse;
import com.calvono.shubaobao.domain.no.OrdersNo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class OrderPagerAdapter extends PagerAdapter {

    private final Context mContext;


    private String[] titles = new String[]{
            Global.getContext().getString(OrderState.ORDER_NOT_PAY.getOrder_text()),
            Global.getContext().getString(OrderState.ORDER_PAYED.getOrder_text()),
            Global.getContext().getString(OrderState.ORDER_SENDED.getOrder_text()),
            Global.getContext().getString(OrderState.ORDER_SAVED.getOrder_text()),
            Global.getContext().getString(OrderState.ORDER_FINISHED.getOrder_text())};


    /**
     * One response per page, indexed like titles.
     */
    private List<OrderResponse> mList;

    private AutoLoadListView.OnFooterListener mFooterListener;

    private View.OnClickListener mClickListener;
    private AdapterView.OnItemClickListener mItemClickListener;

    /**
     * Number of orders in the latest batch given to update, used for every page's scroll position.
     */
    private int mNewDataSize;
    private final Picasso mPicasso;

    public OrderPagerAdapter(Context context, Picasso picasso) {

        mContext = context;
        mPicasso = picasso;
        mList = new ArrayList<>();
        resetList();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return titles[position];
    }

    /**
     * Swaps in the caller's list. instantiateItem then needs every element at a page index to have
     * a non-null order list.
     */
    public void setList(List<OrderResponse> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setFooterListener(AutoLoadListView.OnFooterListener listener) {
        mFooterListener = listener;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View page = View.inflate(mContext, R.layout.layout_auto_list, null);
        AutoLoadListView listView = (AutoLoadListView) page.findViewById(R.id.orders_list);
        OrderAdapter adapter = new OrderAdapter(mContext, mPicasso);
        listView.setAdapter(adapter);
        // The OrderAdapter gets this page's order list itself, so its rows show the list held in
        // mList.
        List<Orders> item = mList.get(position).getOrders().getOrder();
        adapter.setList(item);

        listView.setOnFootListener(mFooterListener);
        // The gap between order rows comes from the order_list_divider_height dimension.
        listView.setDividerHeight((int) mContext.getResources().getDimension(R.dimen.order_list_divider_height));
        // Selects the first row of the latest batch. 30 orders with a last batch of 10 selects
        // index 20, and a fresh load of 10 selects 0.
        listView.setSelection(item.size() - mNewDataSize);
        // The page index tag lets code holding only the list view, such as a footer callback, tell
        // pages apart.
        listView.setTag(position);
        adapter.setOnItemClickListener(mItemClickListener);
        adapter.setClickListener(mClickListener);
        container.addView(page);
        return page;
    }

    public OrderResponse getItem(int i) {
        return mList.get(i);
    }


    public void update(int pagePosition, OrderResponse wrapOrders, boolean newList) {

        // A new list resets all five pages, and below, this page's orders object is replaced
        // wholesale; otherwise the batch is appended to the existing list.
        if (newList) {
            resetList();
        }

        OrderResponse wrapOrder = mList.get(pagePosition);

        // Counted before merging, so it measures only the incoming batch.
        mNewDataSize = wrapOrders.getOrders().getOrder().size();
        if (newList) {
            wrapOrder.setOrders(wrapOrders.getOrders());
        } else {
            wrapOrder.getOrders().getOrder().addAll(wrapOrders.getOrders().getOrder());
        }
        wrapOrder.setPage(wrapOrders.getPage());
        notifyDataSetChanged();
    }

    private void resetList() {
        mList.clear();
        for (int i = 0; i < titles.length; i++) {
            // Unlike the coupon pagers, the seed is given no PageInfo here; update sets the page
            // from the response.
            OrderResponse wrapOrders = new OrderResponse();
            OrdersNo orders = new OrdersNo();
            orders.setOrder(new ArrayList<Orders>());
            wrapOrders.setOrders(orders);
            mList.add(wrapOrders);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;

    }

    public void clear() {
        resetList();
        notifyDataSetChanged();

    }
}
