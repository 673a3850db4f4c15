/*
 * Shows the user's orders in a five-page ViewPager, one page per OrderState, with five header tabs
 * and a sliding indicator bar under them. A single GetOrderEntry holds the query state (order
 * state, page number, token and a busy flag), and every load shares it. Tab clicks, page swipes,
 * resume and list-footer scrolling set that state and then call resetLoadOrder or
 * loadOrdersByIndex. Those run loadOrders on a background task and pass the result to
 * OrderPagerAdapter. Row buttons lead to paying, evaluating, order detail or the store; close,
 * cancel and confirm-delivery go through a confirmation dialog and reload the page on success.
 */
package com.calvono.shubaobao.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.ui.AutoLoadListView;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.adapter.OrderPagerAdapter;
import com.calvono.shubaobao.domain.Orders;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.domain.enumdomain.OrderState;
import com.calvono.shubaobao.domain.no.OrderResponse;
import com.calvono.shubaobao.entry.GetOrderEntry;
import com.calvono.shubaobao.net.CommonNetAccess;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.net.SBBResult;
import com.calvono.shubaobao.utils.CommonUtils;
import com.calvono.shubaobao.utils.DataDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrders extends Base {
    private ViewPager mOrderPager;
    private OrderPagerAdapter mOrderPagerAdapter;
    private ImageView indicator;
    /**
     * One fifth of the screen width. It is used both as the indicator bar's width and as the step
     * for its left margin.
     */
    private int mIndicatorWidth;
    /**
     * The one query object shared by every load. Its busy flag is set while a request runs, so
     * footer scrolling does not start a second request.
     */
    private GetOrderEntry mGetOrderEntry;
    /**
     * Optional "state" extra naming the tab to open first. It is null when the caller gave none.
     */
    private OrderState mToOrderStateExtra;
    /**
     * Makes the state extra take effect only on the first onResume, so later resumes keep the tab
     * the user is on.
     */
    private boolean mIsHaveHandledStateExtra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);

        initGlobal();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume reloads the page now shown, so changes made in screens opened from here
        // appear on return.
        int page = mOrderPager.getCurrentItem();
        if (mToOrderStateExtra == null || mIsHaveHandledStateExtra) {
            resetLoadOrder(page);
        } else {
            // The extra's getValue is used as the pager index, the same index that
            // OrderState.values()[position] maps back to a state.
            page = mToOrderStateExtra.getValue();
            mIsHaveHandledStateExtra = true;
            // Page 0 is loaded directly. For other pages, the jump relies on onPageSelected, which
            // calls orderFilter and so sets the state and reloads.
            if (page == 0) {
                resetLoadOrder(page);
            } else {
                mOrderPager.setCurrentItem(page, true);
            }
        }
    }

    private void initGlobal() {
        // getSerializableExtra returns null when the extra is missing, which leaves onResume on
        // its plain reload path.
        mToOrderStateExtra = (OrderState) getIntent().getSerializableExtra("state");

        mGetOrderEntry = new GetOrderEntry();
        // Starts on the not-paid state to match page 0 and the first tab, which initView
        // preselects.
        mGetOrderEntry.setOrder_state(OrderState.ORDER_NOT_PAY.getOrder_state());
    }

    private void initView() {
        setTopTitle(R.string.my_order);
        setTopBack(clickListener);

        findViewById(R.id.my_orders_state_waiting_pay).setOnClickListener(clickListener);
        // Preselected so the header matches page 0 before any onPageSelected has run.
        findViewById(R.id.my_orders_state_waiting_pay).setSelected(true);
        findViewById(R.id.my_orders_state_waiting_delivery).setOnClickListener(clickListener);
        findViewById(R.id.my_orders_state_deliverying).setOnClickListener(clickListener);
        findViewById(R.id.my_orders_state_take_delivery).setOnClickListener(clickListener);
        findViewById(R.id.my_orders_state_finished).setOnClickListener(clickListener);

        indicator = (ImageView) findViewById(R.id.product_indicator);
        ViewGroup.LayoutParams params = indicator.getLayoutParams();

        // Five tabs share the width, so the bar is one tab wide; for example, a 1080 px screen
        // gives 216 px.
        mIndicatorWidth = screenWidth / 5;
        if (params == null) {
            // If the view has no layout params yet, new ones are made with the bar's width and a
            // height of 2 dp.
            params = new ViewGroup.LayoutParams(mIndicatorWidth, ViewUtil.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2));
        } else {
            params.width = mIndicatorWidth;
        }
        indicator.setLayoutParams(params);

        mOrderPager = (ViewPager) findViewById(R.id.order_pager);
        mOrderPagerAdapter = new OrderPagerAdapter(this, getPicasso());
        mOrderPagerAdapter.setClickListener(clickListener);
        mOrderPagerAdapter.setOnItemClickListener(mItemClickListener);

        mOrderPager.setAdapter(mOrderPagerAdapter);
        mOrderPager.setOnPageChangeListener(mPageChangeListener);
        mOrderPagerAdapter.setFooterListener(new AutoLoadListView.OnFooterListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onFootRefresh(ListView listView) {
                // Drops footer requests while a load is in flight, so the page number is not
                // advanced twice for one fetch.
                if (mGetOrderEntry.isBusy()) {
                    return;
                }

                // The list's tag is read as its page position; the cast fails if the tag is not an
                // Integer.
                int position = (Integer) listView.getTag();

                OrderResponse response = mOrderPagerAdapter.getItem(position);
                // Stops paging once the last response for this page reports the last page, and
                // shows the "no more" footer text instead.
                if (response.getPage() != null && response.getPage().isIs_last_page()) {
                    ((AutoLoadListView) listView).setFootText(R.string.no_more);
                    return;
                }

                // Sets the state from the page position and moves to the next page number before
                // loading. The clear flag is false, so results are appended to the list rather
                // than replacing it.
                OrderState orderState = OrderState.values()[position];
                mGetOrderEntry.setOrder_state(orderState.getOrder_state());
                mGetOrderEntry.addPage_no();
                loadOrdersByIndex(position, false);
            }
        });
    }

    /**
     * 滑动时，当前重置数据
     */
    private void resetLoadOrder(int page) {
        // Resets the query's paging and the adapter's data before a fresh first-page load.
        // loadOrdersByIndex with clear=true clears the entry a second time.
        mGetOrderEntry.clear();
        mOrderPagerAdapter.clear();
        loadOrdersByIndex(page, true);
    }

    /**
     * 加载列表
     */
    @SuppressWarnings("unchecked")
    private void loadOrdersByIndex(final int position, final boolean clear) {
        // Only a fresh load shows the loading dialog. Footer appends load without one, although
        // onPostExecute always calls hideLoadingDialog.
        if (clear) {
            mGetOrderEntry.clear();
            showLoadingDialog();
        }

        loadOrders(new Callback() {
            @Override
            public void call(Object[] results) {
                SBBResult result = (SBBResult) results[0];
                if (result.isSuccess()) {
                    OrderResponse orderResponse = (OrderResponse) result.getData();
                    // When the response has no orders wrapper, only a toast is shown and the
                    // adapter is left as it was.
                    if (orderResponse.getOrders() == null) {
                        showToast(R.string.have_no_orders);
                        return;
                    }

                    List<Orders> orderList = orderResponse.getOrders().getOrder();
                    // An empty list calls the adapter's clear and shows the no-orders toast
                    // instead of updating the page.
                    if (orderList.size() <= 0) {
                        mOrderPagerAdapter.clear();
                        showToast(R.string.have_no_orders);
                    } else {
                        // The clear flag tells the adapter whether to replace this page's orders
                        // or append to them.
                        mOrderPagerAdapter.update(position, orderResponse, clear);
                    }
                } else {
                    showToast(R.string.get_orders_failed);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void loadOrders(final Callback callback) {
        startTask(new AsyncTask<Object, Object, SBBResult>() {
            @Override
            protected SBBResult doInBackground(Object... params) {
                // Set on the worker thread. The footer listener reads this flag on the UI thread
                // before it starts another page.
                mGetOrderEntry.setBusy(true);

                // The token is read from stored user info on every request, so a token saved by an
                // earlier relogin is picked up.
                UserInfo userInfo = DataDao.getInstance(MyOrders.this).getUserInfo();
                mGetOrderEntry.setToken(userInfo.getToken());
                SBBResult result = NetAccess.getOrders(mGetOrderEntry.toBasicNameValueList());

                // token expired: log in again and retry once
                if (result.isUnauthorized()) {
                    // On an unauthorized reply, this logs in again with the stored user info. On
                    // success it saves the new login and retries the request once with the fresh
                    // token. If the relogin fails, the unauthorized result is returned unchanged.
                    SBBResult loginResult = CommonUtils.relogin(userInfo);
                    if (loginResult.isSuccessReturnData()) {
                        userInfo = (UserInfo) loginResult.getData();
                        CommonUtils.saveLoginInfo(MyOrders.this, userInfo);

                        mGetOrderEntry.setToken(userInfo.getToken());
                        result = NetAccess.getOrders(mGetOrderEntry.toBasicNameValueList());
                    }
                }

                // Clears the flag before returning, so the next footer scroll may load again.
                mGetOrderEntry.setBusy(false);
                return result;
            }

            @Override
            protected void onPostExecute(SBBResult sbbResult) {
                super.onPostExecute(sbbResult);

                // The callback runs on the UI thread before the loading dialog is hidden.
                callback.call(new Object[]{sbbResult});
                hideLoadingDialog();
            }
        });
    }

    /**
     * One listener serves the header tabs, the back button and the row buttons. The row buttons
     * carry their Orders object as the view tag.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.my_orders_state_waiting_pay:
                    // Tab clicks only move the pager; the reload happens in onPageSelected through
                    // orderFilter.
                    mOrderPager.setCurrentItem(OrderState.ORDER_NOT_PAY.getValue(), true);
                    break;
                case R.id.my_orders_state_waiting_delivery:
                    mOrderPager.setCurrentItem(OrderState.ORDER_PAYED.getValue(), true);
                    break;
                case R.id.my_orders_state_deliverying:
                    mOrderPager.setCurrentItem(OrderState.ORDER_SENDED.getValue(), true);
                    break;
                case R.id.my_orders_state_take_delivery:
                    mOrderPager.setCurrentItem(OrderState.ORDER_SAVED.getValue(), true);
                    break;
                case R.id.my_orders_state_finished:
                    mOrderPager.setCurrentItem(OrderState.ORDER_FINISHED.getValue(), true);
                    break;
                case R.id.top_back:
                    finishActivity();
                    break;
                // What the pay button does depends on the order state: a saved order goes to
                // evaluation, a sent order to the confirm-delivery dialog, and any other state to
                // payment.
                case R.id.order_item_pay:
                    Orders orders = (Orders) v.getTag();
                    int page = mOrderPager.getCurrentItem();
                    if (OrderState.ORDER_SAVED.getOrder_state() == orders.getOrder_state()) {
                        evaluateOrder(orders);
                    } else if (OrderState.ORDER_SENDED.getOrder_state() == orders.getOrder_state()) {
                        dialogConfirmDelivery(page, orders);
                    } else {
                        // CommonUtils.pay takes a list, so the single order is wrapped in one.
                        List<Orders> item = new ArrayList<>();
                        item.add(orders);
                        CommonUtils.pay(MyOrders.this, item, mPayHandler, RQF_PAY);
                    }
                    break;
                case R.id.order_item_cancel:
                    orders = (Orders) v.getTag();
                    page = mOrderPager.getCurrentItem();
                    // A saved order is closed; an order in any other state is cancelled, each
                    // after its own confirmation dialog.
                    if (OrderState.ORDER_SAVED.getOrder_state() == orders.getOrder_state()) {
                        dialogCloseOrder(page, orders);
                    } else {
                        dialogCancelOrder(page, orders);
                    }
                    break;
                case R.id.order_item_to_detail:
                    orders = (Orders) v.getTag();
                    toOrderDetail(orders);
                    break;
                case R.id.order_item_store_layout:
                    orders = (Orders) v.getTag();
                    Bundle bundle = new Bundle();
                    // Opens the store screen with only the store id, under the key "store_id".
                    bundle.putInt("store_id", orders.getStore_id());
                    toActivity(StoreMain.class, bundle);
                    break;
                default:
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The order is taken from the parent AdapterView's tag; the clicked position and id
            // are not used.
            Orders orders = (Orders) parent.getTag();
            toOrderDetail(orders);
        }
    };

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The page position indexes OrderState.values(), so the enum's declaration order must
            // match the pager's page order.
            OrderState orderState = OrderState.values()[position];
            orderFilter(position, orderState);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 跳转到评论商品列表
     */
    private void evaluateOrder(Orders orders) {
        Bundle bundle = new Bundle();
        // Only the order id is passed, under the key "orderId".
        bundle.putInt("orderId", orders.getOrder_id());
        toActivity(EvaluateProductList.class, bundle);
    }

    /**
     * 确认收货
     */
    private void confirmDelivery(final int page, Orders orders) {
        showProgressDialog(R.string.loading, false, null);
        CommonNetAccess.confirmDelivery(orders.getOrder_id(), new Callback() {
            @Override
            public void call(Object[] results) {
                SBBResult result = (SBBResult) results[0];
                if (result.isSuccess()) {
                    showToast(R.string.post_success);
                    // Reloads the page that was current when the button was pressed, so the
                    // confirmed order leaves that list.
                    resetLoadOrder(page);
                } else {
                    showToast(R.string.post_failed);
                }
                hideProgressDialog();
            }
        });
    }

    /**
     * The three dialog methods share the dialog_confirm layout and differ only in the message and
     * the action run on OK.
     */
    private void dialogCloseOrder(final int page, final Orders orders) {
        final Dialog dialog = new Dialog(this);
        ViewUtil.showCustomDialog(dialog, R.layout.dialog_confirm);
        ((TextView) dialog.findViewById(R.id.dialog_content)).setText(R.string.close_order_tips);

        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the request, then dismisses the dialog; progress is shown by closeOrder's
                // own progress dialog.
                closeOrder(page, orders);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void dialogCancelOrder(final int page, final Orders orders) {
        final Dialog dialog = new Dialog(this);
        ViewUtil.showCustomDialog(dialog, R.layout.dialog_confirm);
        ((TextView) dialog.findViewById(R.id.dialog_content)).setText(R.string.cancel_order_tips);

        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs cancelOrder for the page and order captured when the dialog was opened.
                cancelOrder(page, orders);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void dialogConfirmDelivery(final int page, final Orders orders) {
        final Dialog dialog = new Dialog(this);
        ViewUtil.showCustomDialog(dialog, R.layout.dialog_confirm);
        ((TextView) dialog.findViewById(R.id.dialog_content)).setText(R.string.confirm_delivery_tips);

        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs confirmDelivery for the page and order captured when the dialog was opened.
                confirmDelivery(page, orders);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 关闭订单
     */
    private void closeOrder(final int page, Orders orders) {
        showProgressDialog(R.string.loading, false, null);
        CommonNetAccess.closeOrder(orders.getOrder_id(), new Callback() {
            @Override
            public void call(Object[] results) {
                SBBResult result = (SBBResult) results[0];
                if (result.isSuccess()) {
                    showToast(R.string.post_success);
                    // On success, the captured page is reloaded from its first page. On failure
                    // the list is left as it is, and the progress dialog is hidden in both cases.
                    resetLoadOrder(page);
                } else {
                    showToast(R.string.post_failed);
                }

                hideProgressDialog();
            }
        });
    }

    /**
     * 取消订单
     */
    private void cancelOrder(final int page, Orders orders) {
        showProgressDialog(R.string.cancel_order, false, null);
        CommonNetAccess.cancelOrder(orders.getOrder_id(), new Callback() {
            @Override
            public void call(Object[] results) {
                SBBResult result = (SBBResult) results[0];
                if (result.isSuccess()) {
                    showToast(R.string.order_cancel_success);
                    // On success, the captured page is reloaded from its first page so the
                    // cancelled order is removed from the list.
                    resetLoadOrder(page);
                } else {
                    showToast(R.string.order_cancel_failed);
                }

                hideProgressDialog();
            }
        });
    }

    /**
     * 订单过滤
     */
    private void orderFilter(int position, OrderState state) {
        // Clears all five tabs first, so exactly one ends up selected after the switch.
        findViewById(R.id.my_orders_state_waiting_pay).setSelected(false);
        findViewById(R.id.my_orders_state_waiting_delivery).setSelected(false);
        findViewById(R.id.my_orders_state_deliverying).setSelected(false);
        findViewById(R.id.my_orders_state_take_delivery).setSelected(false);
        findViewById(R.id.my_orders_state_finished).setSelected(false);

        switch (state) {
            case ORDER_NOT_PAY: //待付款
                // The bar's left margin is the tab index times mIndicatorWidth; for example,
                // ORDER_SENDED at 216 px per tab gives a 432 px margin.
                ViewUtil.setViewMargin(indicator, 0, 0, 0, 0);
                findViewById(R.id.my_orders_state_waiting_pay).setSelected(true);
                break;
            case ORDER_PAYED: //待发货
                ViewUtil.setViewMargin(indicator, mIndicatorWidth, 0, 0, 0);
                findViewById(R.id.my_orders_state_waiting_delivery).setSelected(true);
                break;
            case ORDER_SENDED: //配送中
                ViewUtil.setViewMargin(indicator, mIndicatorWidth * 2, 0, 0, 0);
                findViewById(R.id.my_orders_state_deliverying).setSelected(true);
                break;
            case ORDER_SAVED:
                ViewUtil.setViewMargin(indicator, mIndicatorWidth * 3, 0, 0, 0);
                findViewById(R.id.my_orders_state_take_delivery).setSelected(true);
                break;
            case ORDER_FINISHED: //已完成
                ViewUtil.setViewMargin(indicator, mIndicatorWidth * 4, 0, 0, 0);
                findViewById(R.id.my_orders_state_finished).setSelected(true);
                break;
            default:
                break;
        }

        // Sets the query state for the new page before resetting, so the reload fetches that
        // page's orders from the first page.
        mGetOrderEntry.setOrder_state(state.getOrder_state());
        resetLoadOrder(position);
    }

    /**
     * 跳转到订单详情
     */
    private void toOrderDetail(Orders orders) {
        Bundle bundle = new Bundle();
        // Passes the whole Orders object as a serializable extra under the key "order".
        bundle.putSerializable("order", orders);
        toActivity(OrderDetail.class, bundle);
    }
}
