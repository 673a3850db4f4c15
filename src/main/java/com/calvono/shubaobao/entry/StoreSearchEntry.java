/*
 * Holds the filters of a search inside one store and turns them into name/value pairs appended
 * after the PageEntry base list. store_id and status are always sent, even at their default 0.
 * storecat_id, itemcat_id, item_name and order_by are sent only when non-zero or not reported
 * empty by StringUtils.isEmpty. clear only runs the base reset, so every field declared here
 * survives it.
 */
package com.calvono.shubaobao.entry;

import com.dortetor.mainsupport.core.utils.StringUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class StoreSearchEntry extends PageEntry {

    private long store_id;
    private long itemcat_id;
    private int storecat_id;
    private String order_by;
    private String item_name;
    private int status;
    public static final String SORT_SALE_NUM = "saleNum:desc";
    public static final String SORT_SALE_NUM_ASC = "saleNum:asc";
    /**
     * These constants have the same names as in SearchEntry, but the rating sort key here uses the
     * field praise rather than haoping.
     */
    public static final String SORT_HAOPIN = "praise:asc";
    public static final String SORT_HAOPIN_DESC = "praise:desc";
    public static final String SORT_PRICE = "price:asc";
    public static final String SORT_PRICE_DESC = "price:desc";


    @Override
    public void clear() {
        super.clear();
    }

    public long getStore_id() {
        return store_id;
    }

    public void setStore_id(long store_id) {
        this.store_id = store_id;
    }

    public long getItemcat_id() {
        return itemcat_id;
    }

    public void setItemcat_id(long itemcat_id) {
        this.itemcat_id = itemcat_id;
    }

    public int getStorecat_id() {
        return storecat_id;
    }

    public void setStorecat_id(int storecat_id) {
        this.storecat_id = storecat_id;
    }

    public String getOrder_by() {
        return order_by;
    }

    public void setOrder_by(String order_by) {
        this.order_by = order_by;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static String getSortSaleNum() {
        return SORT_SALE_NUM;
    }

    public static String getSortPrice() {
        return SORT_PRICE;
    }

    public static String getSortHaopin() {
        return SORT_HAOPIN;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    @Override
    public ArrayList<BasicNameValuePair> toBasicNameValueList() {
        ArrayList<BasicNameValuePair> data = super.toBasicNameValueList();
        // Added unconditionally, so an unset store_id goes out as "0".
        data.add(new BasicNameValuePair("store_id", String.valueOf(getStore_id())));
        if (getStorecat_id() != 0)
            data.add(new BasicNameValuePair("storecat_id", String.valueOf(getStorecat_id())));
        if (!StringUtils.isEmpty(getItem_name()))
            data.add(new BasicNameValuePair("item_name", getItem_name()));
        if (getItemcat_id() != 0)
            data.add(new BasicNameValuePair("itemcat_id", String.valueOf(getItemcat_id())));

        // order_by is sent as given; nothing checks it against the SORT_ constants.
        if (!StringUtils.isEmpty(getOrder_by()))
            data.add(new BasicNameValuePair("order_by", getOrder_by()));

        // status is also unconditional: the default 0 is sent when no status was set.
        data.add(new BasicNameValuePair("status", String.valueOf(getStatus())));
        return data;
    }

}
