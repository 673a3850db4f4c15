/*
 * Shows one order taken from the launching intent and offers the actions that fit its state. The
 * order fills the address block, store row, item list, payment and delivery text, amount and state
 * label. handlePayBtn sets which of the two action buttons show and what they say. The click
 * listener then checks the same state again to pick the action, so the two must be changed
 * together. Close, cancel and confirm-delivery call the network helper behind a progress dialog
 * and finish the screen on success. Paying, evaluating and tapping the store or an item hand off
 * to other code or screens.
 */
package com.calvono.shubaobao.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.utils.PhoneUtil;
import com.dortetor.mainsupport.core.utils.StringUtils;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.adapter.OrderProductListAdapter;
import com.calvono.shubaobao.domain.Address;
import com.calvono.shubaobao.domain.Orders;
import com.calvono.shubaobao.domain.OrdersItem;
import com.calvono.shubaobao.domain.enumdomain.DeliveryMethod;
import com.calvono.shubaobao.domain.enumdomain.OrderState;
import com.calvono.shubaobao.domain.enumdomain.PayMethod;
import com.calvono.shubaobao.net.CommonNetAccess;
import com.calvono.shubaobao.net.SBBResult;
import com.calvono.shubaobao.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderDetail extends Base {

    /**
     * Set once in initGlobal before any view is built; every view setup and handler below reads
     * it.
     */
    private Orders mOrder;
    private OrderProductListAdapter mProductAdapter;

    /**
     * Reacts only to clicks from the order's item list. It turns the tapped item's id into an int
     * with Integer.valueOf and sends it under "id" to ProductDetail.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle extra;
            OrdersItem item;
            switch (parent.getId()) {
                case R.id.order_item_list:
                    item = (OrdersItem) mProductAdapter.getItem(position);
                    extra = new Bundle();
                    extra.putInt("id", Integer.valueOf(item.getItem_id()));
                    toActivity(ProductDetail.class, extra);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * One listener serves the back arrow, call button, store row and both action buttons; each
     * case is picked by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle extra;
            switch (v.getId()) {
                case R.id.order_item_store_layout:
                    extra = new Bundle();
                    extra.putInt("store_id", mOrder.getStore_id());
                    toActivity(StoreMain.class, extra);
                    break;
                case R.id.order_item_cancel:
                    // In ORDER_SAVED the cancel button carries the close-order text from
                    // handlePayBtn, so it closes the order. In any other state it cancels.
                    // handlePayBtn shows it in ORDER_PAYED only when the payment id is not ZFB. In
                    // ORDER_NOT_PAY it leaves the button as it was.
                    if (OrderState.ORDER_SAVED.getOrder_state() == mOrder.getOrder_state()) {
                        closeOrder(mOrder);
                    } else {
                        cancelOrder(mOrder);
                    }
                    break;
                case R.id.order_item_pay:
                    // The pay button does three jobs, matching the text handlePayBtn gives it. In
                    // ORDER_SAVED it opens the evaluation screen; it is shown there only if the
                    // order has no comment yet. In ORDER_SENDED it confirms delivery. Otherwise it
                    // pays, passing a one-element list with this order, mPayHandler and RQF_PAY to
                    // CommonUtils.pay.
                    if (OrderState.ORDER_SAVED.getOrder_state() == mOrder.getOrder_state()) {
                        evaluateOrder(mOrder);
                    } else if (OrderState.ORDER_SENDED.getOrder_state() == mOrder.getOrder_state()) {
                        confirmDelivery(mOrder);
                    } else {
                        List<Orders> ordersList = new ArrayList<>();
                        ordersList.add(mOrder);
                        CommonUtils.pay
                                (OrderDetail.this, ordersList, mPayHandler, RQF_PAY);
                    }
                    break;
                case R.id.order_detail_call:
                    // Dials the store by building a "tel:" URI from the store phone as stored on
                    // the order.
                    PhoneUtil.tel(Uri.parse("tel:" + mOrder.getStore_tel()));
                    break;
                case R.id.top_back:
                    finishActivity();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // initGlobal must run before initView, because initView and its helpers read mOrder
        // straight away.
        initGlobal();
        initView();
    }

    private void initGlobal() {
        // The launching intent must carry extras with a serializable Orders under "order"; nothing
        // here handles its absence.
        mOrder = (Orders) getIntent().getExtras().getSerializable("order");
    }

    private void initView() {
        setTopTitle(R.string.order_detail);
        setTopBack(clickListener);
        findViewById(R.id.order_detail_call).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.order_detail_xiadan_time))
                .setText(getString(R.string.xiadan_time) + mOrder.getAdd_time());

        updateAddressInfo();
        updateOrder();
    }

    private void updateOrder() {
        LinearLayout storeLayout = (LinearLayout) findViewById(R.id.order_item_store_layout);
        TextView storeName = (TextView) findViewById(R.id.order_item_store);
        TextView orderState = (TextView) findViewById(R.id.order_item_state);
        TextView payMethod = (TextView) findViewById(R.id.order_item_pay_method);
        TextView needPay = (TextView) findViewById(R.id.order_item_need_pay);
        TextView deliveryMethod = (TextView) findViewById(R.id.order_item_delivery_method);
        TextView orderNumber = (TextView) findViewById(R.id.order_item_order_num);
        TextView orderCancel = (TextView) findViewById(R.id.order_item_cancel);
        TextView orderPay = (TextView) findViewById(R.id.order_item_pay);
        ListView productList = (ListView) findViewById(R.id.order_item_list);

        storeName.setText(mOrder.getStore_name());
        orderNumber.setText(mOrder.getOrderSN());

        // A new adapter is made on each call and bound before its items are set.
        mProductAdapter = new OrderProductListAdapter(this, mPicasso);
        productList.setAdapter(mProductAdapter);
        // The items sit two levels deep. If either level is null the adapter gets no list and the
        // list stays empty.
        if (mOrder.getItems() != null && mOrder.getItems().getItem() != null) {
            mProductAdapter.setList(mOrder.getItems().getItem());
        }
        // Called after setList, so whatever it works out from the list sees the loaded items.
        ViewUtil.fixListViewHeight(productList);
        productList.setOnItemClickListener(mItemClickListener);

        payMethod.setText(mOrder.getPayment_name());
        orderState.setText(OrderState.getOrderStateText(mOrder.getOrder_state()));
        deliveryMethod.setText(DeliveryMethod.getDeliveryText(mOrder.getDelivery_method()));
        // The amount goes through StringUtils.priceText rather than being shown as a raw number.
        needPay.setText(StringUtils.priceText(mOrder.getOrder_amount()));

        // Visibility and text of the two buttons are settled here, before their click listeners
        // are attached.
        handlePayBtn(mOrder, orderPay, orderCancel);

        storeLayout.setOnClickListener(clickListener);

        orderCancel.setOnClickListener(clickListener);
        orderPay.setOnClickListener(clickListener);
    }

    /**
     * Maps the order state to the two buttons. ORDER_NOT_PAY shows pay and leaves cancel
     * untouched. ORDER_PAYED hides pay; cancel is hidden when payment_id equals PayMethod.ZFB and
     * shown otherwise. ORDER_SAVED shows cancel as close-order, and shows pay as evaluate only if
     * is_comment is false. ORDER_SENDED shows pay as confirm-delivery and hides cancel. Any other
     * state hides both. Text is set only in the SAVED and SENDED branches, so other states keep
     * whatever text the views already hold.
     */
    public static void handlePayBtn(Orders order, TextView orderPay, TextView orderCancel) {
        if (order.getOrder_state() == OrderState.ORDER_NOT_PAY.getOrder_state()) {
            orderPay.setVisibility(View.VISIBLE);
        } else if (order.getOrder_state() == OrderState.ORDER_PAYED.getOrder_state()) {
            if (order.getPayment_id() == PayMethod.ZFB.getMethod()) {
                orderCancel.setVisibility(View.GONE);
            } else {
                orderCancel.setVisibility(View.VISIBLE);
            }
            orderPay.setVisibility(View.GONE);
        } else if (order.getOrder_state() == OrderState.ORDER_SAVED.getOrder_state()) {
            orderCancel.setVisibility(View.VISIBLE);
            if (!order.is_comment()) {
                orderPay.setVisibility(View.VISIBLE);
                orderPay.setText(R.string.evaluate);
            } else {
                orderPay.setVisibility(View.GONE);
            }
            orderCancel.setText(R.string.close_order);
        } else if (order.getOrder_state() == OrderState.ORDER_SENDED.getOrder_state()) {
            orderPay.setVisibility(View.VISIBLE);
            orderPay.setText(R.string.confirm_delivery);
            orderCancel.setVisibility(View.GONE);
        } else {
            orderPay.setVisibility(View.GONE);
            orderCancel.setVisibility(View.GONE);
        }
    }

    private void updateAddressInfo() {
        Address address = mOrder.getOrder_address();
        // An order with no address hides the whole address block instead of showing empty fields.
        if (address == null) {
            findViewById(R.id.create_order_address).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.create_order_address_name)).setText(address.getTrue_name());
            ((TextView) findViewById(R.id.create_order_address_tel)).setText(address.getMobile());
            ((TextView) findViewById(R.id.create_order_address_address)).setText(CommonUtils
                                                                                         .formatAddress
                                                                                                 (address)
                                                                                         + address
                                                                                                 .getAddress());
            // The arrow_right view is hidden whenever an address is shown.
            findViewById(R.id.arrow_right).setVisibility(View.GONE);
        }
    }

    private void evaluateOrder(Orders order) {
        Bundle extra = new Bundle();
        // EvaluateProductList gets only the order id, under "orderId".
        extra.putInt("orderId", order.getOrder_id());
        toActivity(EvaluateProductList.class, extra);
    }

    private void confirmDelivery(Orders order) {
        showProgressDialog(R.string.loading, false, null);
        // The callback's first parameter is taken to be an SBBResult. On success the screen
        // finishes, so the old order state is never shown again. On failure a toast appears and
        // the screen stays.
        CommonNetAccess.confirmDelivery(order.getOrder_id(), new Callback() {
            @Override
            public void call(Object[] params) {
                SBBResult sbbResult = (SBBResult) params[0];
                if (sbbResult.isSuccess()) {
                    showToast(R.string.post_success);
                    finishActivity();
                } else {
                    showToast(R.string.post_failed);
                }
                // The dialog is hidden after the toast on both paths.
                hideProgressDialog();
            }
        });
    }

    private void closeOrder(Orders order) {
        showProgressDialog(R.string.loading, false, null);
        // Same flow as confirmDelivery, but it calls the close-order endpoint; it is reached only
        // from the cancel button in ORDER_SAVED.
        CommonNetAccess.closeOrder(order.getOrder_id(), new Callback() {
            @Override
            public void call(Object[] params) {
                SBBResult sbbResult = (SBBResult) params[0];
                if (sbbResult.isSuccess()) {
                    showToast(R.string.post_success);
                    finishActivity();
                } else {
                    showToast(R.string.post_failed);
                }
                hideProgressDialog();
            }
        });
    }

    /**
     * The parameter shadows the mOrder field, so the order id sent is the one passed in.
     */
    private void cancelOrder(Orders mOrder) {
        // Unlike close and confirm, the dialog shows the cancel-order text, and the toasts use the
        // cancel-specific messages.
        showProgressDialog(R.string.cancel_order, false, null);
        CommonNetAccess.cancelOrder(mOrder.getOrder_id(), new Callback() {
            @Override
            public void call(Object[] params) {
                SBBResult sbbResult = (SBBResult) params[0];
                if (sbbResult.isSuccess()) {
                    showToast(R.string.order_cancel_success);
                    finishActivity();
                } else {
                    showToast(R.string.order_cancel_failed);
                }
                hideProgressDialog();
            }
        });
    }
}
