/*
 * Holds the data of a trade request and turns it into name/value pairs appended to the Entry base
 * list. Unlike the search entries, it adds all eight of its fields with no filtering. Unset string
 * fields therefore go into their pairs as null values, and unset numbers go out as "0" or "0.0".
 */
package com.calvono.shubaobao.entry;

import com.dortetor.mainsupport.core.utils.StringUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class TradeEntry extends Entry {

    /**
     * Starts as "" rather than null, and setTrade_info only overwrites it with text that
     * StringUtils.isEmpty does not report as empty.
     */
    private String trade_info = "";
    private String token, store_ids, order_ids, order_sns;
    private double amount;   // 订单金额
    private int trade_type, payment_id;

    @Override
    public ArrayList<BasicNameValuePair> toBasicNameValueList() {
        ArrayList<BasicNameValuePair> data = super.toBasicNameValueList();
        data.add(new BasicNameValuePair("token", getToken()));
        data.add(new BasicNameValuePair("store_ids", getStore_ids()));
        data.add(new BasicNameValuePair("order_ids", getOrder_ids()));
        data.add(new BasicNameValuePair("order_sns", getOrder_sns()));
        // amount is formatted with String.valueOf(double), so 99.9 becomes "99.9" and 100 becomes
        // "100.0".
        data.add(new BasicNameValuePair("amount", String.valueOf(getAmount())));
        data.add(new BasicNameValuePair("trade_type", String.valueOf(getTrade_type())));
        data.add(new BasicNameValuePair("payment_id", String.valueOf(payment_id)));
        data.add(new BasicNameValuePair("trade_info", getTrade_info()));
        return data;
    }

    public int getTrade_type() {
        return trade_type;
    }

    public void setTrade_type(int trade_type) {
        this.trade_type = trade_type;
    }

    public int getPayment_id() {
        return payment_id;
    }

    public void setPayment_id(int payment_id) {
        this.payment_id = payment_id;
    }

    public String getTrade_info() {
        return trade_info;
    }

    /**
     * Empty input is ignored rather than stored, so a call with "" leaves the previous trade_info
     * in place.
     */
    public void setTrade_info(String trade_info) {
        if (!StringUtils.isEmpty(trade_info))
            this.trade_info = trade_info;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getStore_ids() {
        return store_ids;
    }

    public void setStore_ids(String store_ids) {
        this.store_ids = store_ids;
    }

    public String getOrder_ids() {
        return order_ids;
    }

    public void setOrder_ids(String order_ids) {
        this.order_ids = order_ids;
    }

    public String getOrder_sns() {
        return order_sns;
    }

    public void setOrder_sns(String order_sns) {
        this.order_sns = order_sns;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
