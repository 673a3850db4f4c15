/*
 * Holds the filters of an item search and turns them into name/value pairs for an HTTP request.
 * Its own fields are appended after whatever the PageEntry base list already holds. A numeric
 * filter equal to 0, or a string filter that StringUtils.isEmpty reports as empty, is left out, so
 * 0 and empty both mean "no filter". clear resets only part of the filters, so a caller reusing
 * one instance keeps the rest.
 */
package com.calvono.shubaobao.entry;

import com.dortetor.mainsupport.core.utils.StringUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class SearchEntry extends PageEntry {


    private long itemcat_id;
    private long brand_id;
    private String skus;
    private String props;
    private String order_by;
    private double min_price, max_price;
    private String store_ids;
    private String item_name;

    /**
     * Sort keys for order_by take the form field:direction; the rating pair here uses the field
     * haoping.
     */
    public static final String SORT_SALE_NUM = "saleNum:desc";
    public static final String SORT_SALE_NUM_ASC = "saleNum:asc";
    public static final String SORT_HAOPIN = "haoping:asc";
    public static final String SORT_HAOPIN_DESC = "haoping:desc";
    public static final String SORT_PRICE = "price:asc";
    public static final String SORT_PRICE_DESC = "price:desc";

    /**
     * Resets brand, skus, props, order and both price bounds after the base reset. itemcat_id,
     * store_ids and item_name keep their values and are still sent by the next
     * toBasicNameValueList call.
     */
    @Override
    public void clear() {
        super.clear();
        brand_id = 0;
        skus = null;
        props = null;
        order_by = null;
        min_price = 0;
        max_price = 0;

    }

    public long getItemcat_id() {
        return itemcat_id;
    }

    public void setItemcat_id(long itemcat_id) {
        this.itemcat_id = itemcat_id;
    }

    public long getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(long brand_id) {
        this.brand_id = brand_id;
    }

    public String getSkus() {
        return skus;
    }

    public void setSkus(String skus) {
        this.skus = skus;
    }

    public String getProps() {
        return props;
    }

    public void setProps(String props) {
        this.props = props;
    }

    public String getOrder_by() {
        return order_by;
    }

    public void setOrder_by(String order_by) {
        this.order_by = order_by;
    }

    public double getMin_price() {
        return min_price;
    }

    public void setMin_price(double min_price) {
        this.min_price = min_price;
    }

    public double getMax_price() {
        return max_price;
    }

    public void setMax_price(double max_price) {
        this.max_price = max_price;
    }

    public String getStore_ids() {
        return store_ids;
    }

    public void setStore_ids(String store_ids) {
        this.store_ids = store_ids;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    @Override
    public ArrayList<BasicNameValuePair> toBasicNameValueList() {
        // Starts from the base list and appends this class's filters after it, in a fixed order,
        // each only when set.
        ArrayList<BasicNameValuePair> data = super.toBasicNameValueList();
        if (!StringUtils.isEmpty(getItem_name()))
            data.add(new BasicNameValuePair("item_name", getItem_name()));
        if (getItemcat_id() != 0)
            data.add(new BasicNameValuePair("itemcat_id", String.valueOf(getItemcat_id())));
        if (getBrand_id() != 0)
            data.add(new BasicNameValuePair("brand_id", String.valueOf(getBrand_id())));
        if (!StringUtils.isEmpty(getSkus()))
            data.add(new BasicNameValuePair("skus", (getSkus())));
        if (!StringUtils.isEmpty(getProps()))
            data.add(new BasicNameValuePair("props", (getProps())));
        if (!StringUtils.isEmpty(getOrder_by()))
            data.add(new BasicNameValuePair("order_by", (getOrder_by())));
        // A bound of 0 is never sent, so a floor of exactly 0 cannot be requested. A set value
        // goes through String.valueOf(double), so 12.5 becomes "12.5" and 10 becomes "10.0".
        if (getMin_price() != 0)
            data.add(new BasicNameValuePair("min_price", String.valueOf(getMin_price())));
        if (getMax_price() != 0)
            data.add(new BasicNameValuePair("max_price", String.valueOf(getMax_price())));
        if (!StringUtils.isEmpty(getStore_ids()))
            data.add(new BasicNameValuePair("store_ids", (getStore_ids())));

        return data;
    }
}
