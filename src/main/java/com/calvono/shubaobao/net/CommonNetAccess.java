/*
 * Static helpers that run server calls on an AsyncTask through InternetUtil.startMyTask and hand
 * the resulting SBBResult to a Callback in onPostExecute. Most methods need the logged-in user:
 * they read UserInfo from DataDao, call NetAccess with its token, and on an unauthorized result
 * run CommonUtils.relogin. If relogin returns data, they save the new login with
 * CommonUtils.saveLoginInfo and retry the call once with the new token. getClassify,
 * loadProductById, loadProductByIdWeb and getCollectionDomains send no token, so they have no
 * retry. The shared state is the stored login, which any retry overwrites for later calls.
 */
package com.calvono.shubaobao.net;

import android.os.AsyncTask;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.utils.InternetUtil;
import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.domain.CartProduct;
import com.calvono.shubaobao.domain.Orders;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.domain.enumdomain.CollectType;
import com.calvono.shubaobao.domain.enumdomain.TradeType;
import com.calvono.shubaobao.entry.BindStoreEntry;
import com.calvono.shubaobao.entry.CollectDomainEntry;
import com.calvono.shubaobao.entry.CollectEntry;
import com.calvono.shubaobao.entry.CollectionEntry;
import com.calvono.shubaobao.entry.TradeEntry;
import com.calvono.shubaobao.utils.CommonUtils;
import com.calvono.shubaobao.utils.DataDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 结合用户登录信息异步访问数据
 *
 */
public class CommonNetAccess {

    /**
     * 获取分类
     */
    public static void getClassify(final Callback callback) {
        // The NetAccess call sits in doInBackground, so the blocking request stays off the thread
        // that calls getClassify.
        InternetUtil.startMyTask(new AsyncTask<Object, Object, SBBResult>() {

            @Override
            protected SBBResult doInBackground(Object... arg0) {
                // The fixed argument 0 is passed as is, and no token is sent, so no unauthorized
                // check or relogin retry happens here.
                return NetAccess.getClassify(0);
            }

            @Override
            protected void onPostExecute(SBBResult result) {
                super.onPostExecute(result);
                // onPostExecute runs on the Android main thread, so the callback may update views;
                // the SBBResult is passed through unchanged, whether it succeeded or failed.
                callback.call(result);

            }

        });

    }

    /**
     * 更新红点数字的购物车数量
     */
    public static void updateCart() {
        // Takes no callback: the badge only changes when the cart fetch, including its relogin
        // retry, succeeds, and failures are dropped.
        getCart(new Callback() {

            @SuppressWarnings("unchecked")
            @Override
            public void call(Object[] objects) {
                // getCart calls the callback with the SBBResult as its only argument, so index 0
                // holds it.
                SBBResult result = (SBBResult) objects[0];

                if (result.isSuccess()) {
                    // The unchecked cast assumes the cart data is an ArrayList; a data value of
                    // another class would throw ClassCastException here on the main thread.
                    ArrayList<CartProduct> cart = (ArrayList<CartProduct>) result
                            .getData();
                    // Passes the whole list, so CommonUtils.setCartNum decides how the count is
                    // derived from it.
                    CommonUtils.setCartNum(cart);

                }

            }
        });
    }


    /**
     * 获取购物车商品
     */
    public static void getCart(final Callback callback) {
        // Every authenticated method below follows this flow: one call with the stored token, then
        // on an unauthorized result one relogin and exactly one retry.
        InternetUtil.startMyTask(new AsyncTask<Object, Object, SBBResult>() {

            @Override
            protected SBBResult doInBackground(Object... arg0) {
                // 获取用户登录的信息
                UserInfo info = DataDao.getInstance(Global.getContext())
                        .getUserInfo();

                // The first attempt uses whatever token DataDao currently holds, which the server
                // may already reject.
                SBBResult result = NetAccess.getCart(info.getToken());
                // Only an unauthorized result starts the relogin; any other failure is returned to
                // the caller as is.
                if (result.isUnauthorized()) {
                    // relogin runs synchronously on this background thread and receives the stale
                    // UserInfo, returning its own SBBResult.
                    SBBResult loginResult = CommonUtils.relogin(info);
                    // isSuccessReturnData guards the cast on the next line; if relogin fails, the
                    // caller gets the original unauthorized result, not the relogin one.
                    if (loginResult.isSuccessReturnData()) {
                        info = (UserInfo) loginResult.getData();
                        // The new login is stored before the retry, so later calls read the fresh
                        // token from DataDao and don't relogin again.
                        CommonUtils.saveLoginInfo(Global.getContext(), info);
                        // There is a single retry: if it is unauthorized too, that result is
                        // returned and no loop follows.
                        result = NetAccess.getCart(info.getToken());
                    }
                }

                return result;

            }

            @Override
            protected void onPostExecute(SBBResult result) {
                super.onPostExecute(result);
                callback.call(result);

            }

        });

    }

    /**
     * 删除购物车商品
     */
    public static void deleteCart(final String item_ids, final Callback callback) {
        // Same flow as getCart; item_ids is sent unchanged on both attempts, and its format is
        // left to NetAccess.deleteCart.
        InternetUtil.startMyTask(new AsyncTask<Object, Object, SBBResult>() {

            @Override
            protected SBBResult doInBackground(Object... arg0) {

                // 获取用户登录的信息
                UserInfo info = DataDao.getInstance(Global.getContext())
                        .getUserInfo();

                SBBResult result = NetAccess.deleteCart(info.getToken(),
                        item_ids);
                if (result.isUnauthorized()) {
                    SBBResult loginResult = CommonUtils.relogin(info);
                    if (loginResult.isSuccessReturnData()) {
                        info = (UserInfo) loginResult.getData();
                        CommonUtils.saveLoginInfo(Global.getContext(), info);
                        result = NetAccess.deleteCart(info.getToken(),
                                item_ids);
                    }
                }
                return result;

            }

            @Override
            protected void onPostExecute(SBBResult result) {
                super.onPostExecute(result);
                callback.call(result);

            }

        });

    }


    /**
     * 取消收藏
     *
     * @param fav_ids  收藏id的集合，以逗号分隔
     */
    public static void collectCancel(final String fav_ids, final Callback callback) {
        // Same flow as getCart; fav_ids is not checked here, so an empty string still goes to the
        // server.
        InternetUtil.startMyTask(new AsyncTask<Object, Object, SBBResult>() {

            @Override
            protected SBBResult doInBackground(Object... arg0) {

                // 获取用户登录的信息
                UserInfo info = DataDao.getInstance(Global.getContext())
                        .getUserInfo();

                SBBResult result = NetAccess.cancelCollect(info.getToken(),
                        fav_ids);
                if (result.isUnauthorized()) {
                    SBBResult loginResult = CommonUtils.relogin(info);
                    if (loginResult.isSuccessReturnData()) {
                        info = (UserInfo) loginResult.getData();
                        CommonUtils.saveLoginInfo(Global.getContext(), info);
                        result = NetAccess.cancelCollect(info.getToken(),
                                fav_ids);
                    }
                }
                return result;

            }

            @Override
            protected void onPostExecute(SBBResult result) {
                super.onPostExecute(result);
                callback.call(result);

            }

        });

    }


    /**
     * 商品详情
     */
    public static void loadProductById(final int item_id, final Callback callback) {
        // The product lookup needs no login: item_id goes straight to NetAccess.getProductById
        // with no token and no retry.
        InternetUtil.startMyTask(new AsyncTask<Object, Object, SBBResult>() {

            @Override
            protected SBBResult doInBackground(Object... arg0) {
                return NetAccess.getProductById(item_id);

            }

            @Override
            protected void onPostExecute(SBBResult result) {
                super.onPostExecute(result);
                callback.call(result);

            }

        });

    }

    /**
     * 商品详情HTML
     */
    public static void loadProductByIdWeb(final int item_id, final Callback callback) {
        // Differs from loadProductById only in calling NetAccess.getWebProductById.
        InternetUtil.startMyTask(new AsyncTask<Object, Object, SBBResult>() {

            @Override
            protected SBBResult doInBackground(Object... arg0) {
                return NetAccess.getWebProductById(item_id);

            }

            @Override
            protected void onPostExecute(SBBResult result) {
                super.onPostExecute(result);
                callback.call(result);

            }

        });

    }


    /**
     * 获取收藏列表
     */
    public static void getCollections(final CollectEntry entry,
                                      final Callback callback) {
        // Writes into the caller's CollectEntry: its token is overwritten before each request, so
        // afterwards the entry holds the latest token.
        InternetUtil.startMyTask(new AsyncTask<Object, Object, SBBResult>() {

            @Override
            protected SBBResult doInBackground(Object... arg0) {
                // 获取用户登录的信息
                UserInfo info = DataDao.getInstance(Global.getContext())
                        .getUserInfo();
                // The token must be set before toBasicNameValueList is called, or the request
                // parameters would not carry it.
                entry.setToken(info.getToken());
                SBBResult result = NetAccess.getCollect(entry
                        .toBasicNameValueList());
                if (result.isUnauthorized()) {
                    SBBResult loginResult = CommonUtils.relogin(info);
                    if (loginResult.isSuccessReturnData()) {
                        info = (UserInfo) loginResult.getData();
                        CommonUtils.saveLoginInfo(Global.getContext(), info);
                        // Rebuilding the parameter list after setToken is what puts the new token
                        // into the retried request.
                        entry.setToken(info.getToken());
                        result = NetAccess.getCollect(entry
                                .toBasicNameValueList());
                    }
                }
                return result;

            }

            @Override
            protected void onPostExecute(SBBResult result) {
                super.onPostExecute(result);
                callback.call(result);

            }

        });

    }

    /**
     * 收藏
     */
    public static void collect(final CollectionEntry entry,
                               final Callback callback) {
        // Same flow as getCollections; the caller's CollectionEntry also gets the token written
        // into it on each attempt.
        InternetUtil.startMyTask(new AsyncTask<Object, Object, SBBResult>() {

            @Override
            protected SBBResult doInBackground(Object... arg0) {
                // 获取用户登录的信息
                UserInfo info = DataDao.getInstance(Global.getContext())
                        .getUserInfo();

                entry.setToken(info.getToken());
                SBBResult result = NetAccess
                        .collect(entry.toBasicNameValueList());
                if (result.isUnauthorized()) {
                    SBBResult loginResult = CommonUtils.relogin(info);
                    if (loginResult.isSuccessReturnData()) {
                        info = (UserInfo) loginResult.getData();
                        CommonUtils.saveLoginInfo(Global.getContext(), info);
                        entry.setToken(info.getToken());
                        result = NetAccess.collect(entry
                                .toBasicNameValueList());
                    }
                }
                return result;

            }

            @Override
            protected void onPostExecute(SBBResult result) {
                super.onPostExecute(result);
                callback.call(result);

            }

        });

    }

    /**
     * 取消订单
     */
    public static void cancelOrder(final int order_id, final Callback callback) {
        // Same flow as getCart, with order_id as the only other argument on both attempts.
        InternetUtil.startMyTask(new AsyncTask<Object, Object, SBBResult>() {

            @Override
            protected SBBResult doInBackground(Object... arg0) {
                // 获取用户登录的信息
                UserInfo info = DataDao.getInstance(Global.getContext())
                        .getUserInfo();

                SBBResult result = NetAccess.cancelOrder(info.getToken(),
                        order_id);
                if (result.isUnauthorized()) {
                    SBBResult loginResult = CommonUtils.relogin(info);
                    if (loginResult.isSuccessReturnData()) {
                        info = (UserInfo) loginResult.getData();
                        CommonUtils.saveLoginInfo(Global.getContext(), info);
                        result = NetAccess.cancelOrder(info.getToken(),
                                order_id);
                    }
                }
                return result;

            }

            @Override
            protected void onPostExecute(SBBResult result) {
                super.onPostExecute(result);
                callback.call(result);

            }

        });

    }


    /**
     * 关闭订单
     */
    public static void closeOrder(final int order_id, final Callback callback) {
        // Same flow as cancelOrder, calling NetAccess.closeOrder instead.
        InternetUtil.startMyTask(new AsyncTask<Object, Object, SBBResult>() {

            @Override
            protected SBBResult doInBackground(Object... arg0) {
                // 获取用户登录的信息
                UserInfo info = DataDao.getInstance(Global.getContext())
                        .getUserInfo();

                SBBResult result = NetAccess.closeOrder(info.getToken(),
                        order_id);
                if (result.isUnauthorized()) {
                    SBBResult loginResult = CommonUtils.relogin(info);
                    if (loginResult.isSuccessReturnData()) {
                        info = (UserInfo) loginResult.getData();
                        CommonUtils.saveLoginInfo(Global.getContext(), info);
                        result = NetAccess.closeOrder(info.getToken(),
                                order_id);
                    }
                }
                return result;

            }

            @Override
            protected void onPostExecute(SBBResult result) {
                super.onPostExecute(result);
                callback.call(result);

            }

        });

    }

    /**
     * 确认收货
     * @param order_id 订单ID
     */
    public static void confirmDelivery(final int order_id,
                                       final Callback callback) {
        // Same flow as cancelOrder, calling NetAccess.confirmDelivery instead.
        InternetUtil.startMyTask(new AsyncTask<Object, Object, SBBResult>() {

            @Override
            protected SBBResult doInBackground(Object... arg0) {
                // 获取用户登录的信息
                UserInfo info = DataDao.getInstance(Global.getContext())
                        .getUserInfo();

                SBBResult result = NetAccess.confirmDelivery(info.getToken(),
                        order_id);
                if (result.isUnauthorized()) {
                    SBBResult loginResult = CommonUtils.relogin(info);
                    if (loginResult.isSuccessReturnData()) {
                        info = (UserInfo) loginResult.getData();
                        CommonUtils.saveLoginInfo(Global.getContext(), info);
                        result = NetAccess.confirmDelivery(info.getToken(),
                                order_id);
                    }
                }
                return result;

            }

            @Override
            protected void onPostExecute(SBBResult result) {
                super.onPostExecute(result);
                callback.call(result);

            }

        });

    }

    /**
     * 获取订单详情
     */
    public static void getOrderDetail(int orderId, final Callback callback) {
        // orderId is not declared final, but the anonymous class can capture it because it is
        // never reassigned (effectively final, Java 8 and later).
        InternetUtil.startMyTask(new AsyncTask<Object, Object, SBBResult>() {

            @Override
            protected SBBResult doInBackground(Object... arg0) {
                // 获取用户登录的信息
                UserInfo info = DataDao.getInstance(Global.getContext())
                        .getUserInfo();

                SBBResult result = NetAccess.getOrderDetail(info.getToken(),
                        orderId);
                if (result.isUnauthorized()) {
                    SBBResult loginResult = CommonUtils.relogin(info);
                    if (loginResult.isSuccessReturnData()) {
                        info = (UserInfo) loginResult.getData();
                        CommonUtils.saveLoginInfo(Global.getContext(), info);
                        result = NetAccess.getOrderDetail(info.getToken(),
                                orderId);
                    }
                }
                return result;

            }

            @Override
            protected void onPostExecute(SBBResult result) {
                super.onPostExecute(result);
                callback.call(result);

            }

        });

    }

    /**
     * 绑定门店
     */
    public static void bindStore(final String uuid, final Callback callback) {
        // A new BindStoreEntry is built on each call from the stored member id and token plus the
        // given uuid.
        InternetUtil.startMyTask(new AsyncTask<Object, Object, SBBResult>() {

            @Override
            protected SBBResult doInBackground(Object... arg0) {
                // 获取用户登录的信息
                UserInfo info = DataDao.getInstance(Global.getContext())
                        .getUserInfo();

                BindStoreEntry entry = new BindStoreEntry();
                entry.setMember_id(info.getId());
                entry.setUuid(uuid);
                entry.setToken(info.getToken());
                SBBResult result = NetAccess.bindStore(entry
                        .toBasicNameValueList());
                if (result.isUnauthorized()) {
                    SBBResult loginResult = CommonUtils.relogin(info);
                    if (loginResult.isSuccessReturnData()) {
                        info = (UserInfo) loginResult.getData();
                        CommonUtils.saveLoginInfo(Global.getContext(), info);
                        // On retry only the token is replaced; member_id keeps the value read
                        // before relogin.
                        entry.setToken(info.getToken());

                        result = NetAccess.bindStore(entry
                                .toBasicNameValueList());
                    }
                }
                return result;

            }

            @Override
            protected void onPostExecute(SBBResult result) {
                super.onPostExecute(result);
                callback.call(result);

            }

        });

    }
    /**
     * 获取收藏列表
     * <br>该接口返回的是domain数据
     */
    public static void getCollectionDomains(final CollectType type,
                                            final Callback callback) {
        // Sends the member id and collect type but no token, so there is no unauthorized check or
        // relogin retry.
        InternetUtil.startMyTask(new AsyncTask<Object, Object, SBBResult>() {

            @Override
            protected SBBResult doInBackground(Object... arg0) {
                // 获取用户登录的信息
                UserInfo info = DataDao.getInstance(Global.getContext())
                        .getUserInfo();
                CollectDomainEntry mCollectEntry = new CollectDomainEntry();
                mCollectEntry.setMember_id(info.getId());
                // A null type fails here with NullPointerException inside doInBackground.
                mCollectEntry.setCollect_type(type.getType());
                SBBResult result = NetAccess.getCollectDomains(mCollectEntry
                        .toBasicNameValueList());

                return result;

            }

            @Override
            protected void onPostExecute(SBBResult result) {
                super.onPostExecute(result);
                callback.call(result);

            }

        });

    }

    /**
     * 交易
     */
    public static void createTrade(final List<Orders> orders,
                                   final Callback callback) {
        // Merges several orders into one trade: amounts are summed, store ids, order ids and order
        // numbers are joined with commas, and payment id and trade info come from the first order.
        InternetUtil.startMyTask(new AsyncTask<Object, Object, SBBResult>() {

            @Override
            protected SBBResult doInBackground(Object... arg0) {
                TradeEntry entry = new TradeEntry();
                // 获取用户登录的信息
                UserInfo info = DataDao.getInstance(Global.getContext())
                        .getUserInfo();
                //总价格
                double total_price = 0;
                String store_id = "";
                String order_ids = "";
                String order_sns = "";
                // orders must not be empty: get(0) throws on an empty list, and the substring
                // calls below also need at least one appended comma.
                Orders mod = orders.get(0);
                // Each pass appends a value plus a trailing comma; for order ids 11 and 12 the
                // string becomes "11,12,", and the substring below trims it to "11,12".
                for (Orders o : orders) {
                    // The total is a plain double sum of order amounts, e.g. 10.5 and 20 give
                    // 30.5.
                    total_price += o.getOrder_amount();
                    // Store ids are not de-duplicated, so two orders from one store list that
                    // store id twice.
                    store_id += o.getStore_id() + ",";
                    order_ids += o.getOrder_id() + ",";
                    order_sns += o.getOrderSN() + ",";
                }
                entry.setAmount(total_price);
                // Dropping the last character removes the trailing comma left by the loop; the
                // same is done for store ids and order numbers.
                entry.setOrder_ids(order_ids.substring(0, order_ids.length() - 1));
                entry.setStore_ids(store_id.substring(0, store_id.length() - 1));
                entry.setOrder_sns(order_sns.substring(0, order_sns.length() - 1));
                // Only the first order's payment id is used; the payment ids of the other orders
                // are not read.
                entry.setPayment_id(mod.getPayment_id());
                entry.setTrade_type(TradeType.PURCHASE.getType());
                // Trade info is the first item's name in the first order; get(0) throws if that
                // order has no items.
                entry.setTrade_info(mod.getItems().getItem().get(0).getItem_name());
                entry.setToken(info.getToken());
                SBBResult result = NetAccess.createTrade(entry
                        .toBasicNameValueList());
                if (result.isUnauthorized()) {//如果Token变无效

                    SBBResult loginResult = CommonUtils.relogin(info);
                    if (loginResult.isSuccessReturnData()) {//重登录成功
                        info = (UserInfo) loginResult.getData();
                        CommonUtils.saveLoginInfo(Global.getContext(), info);
                        // Only the token changes on retry; the amount and id lists built above are
                        // reused as they are.
                        entry.setToken(info.getToken());
                        result = NetAccess.createTrade(entry
                                .toBasicNameValueList());
                    }
                }

                return result;

            }

            @Override
            protected void onPostExecute(SBBResult result) {
                super.onPostExecute(result);
                callback.call(result);

            }

        });

    }
    /**
     * 获取绑定门店
     */
    public static void loadBindStore(final Callback callback) {
        // Calls NetAccess.getIsBindStore with the stored token, under the same single relogin
        // retry as getCart.
        InternetUtil.startMyTask(new AsyncTask<Object, Object, SBBResult>() {

            @Override
            protected SBBResult doInBackground(Object... arg0) {

                // 获取用户登录的信息
                UserInfo info = DataDao.getInstance(Global.getContext())
                        .getUserInfo();

                SBBResult result = NetAccess.getIsBindStore(info.getToken());

                if (result.isUnauthorized()) {// 当前token失效
                    SBBResult loginResult = CommonUtils.relogin(info);// 重新登录

                    if (loginResult.isSuccessReturnData()) {// 登录成功

                        info = (UserInfo) loginResult.getData();
                        CommonUtils.saveLoginInfo(Global.getContext(), info);
                        result = NetAccess.getIsBindStore(info.getToken());
                    }
                }
                return result;

            }

            @Override
            protected void onPostExecute(SBBResult result) {
                super.onPostExecute(result);
                callback.call(result);

            }

        });

    }

}
