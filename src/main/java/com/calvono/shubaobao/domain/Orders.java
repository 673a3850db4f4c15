/*
 * Data holder for one order: ids, money amounts, numeric state and type codes, payment and
 * delivery details, store and member names, the delivery address and the order's item lines in
 * OrdersItems. It only stores values. No amount is computed from another here, so order_amount is
 * not derived from goods_amount, shipping_fee and discount, and refund_amount is not checked
 * against them.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;
import com.calvono.shubaobao.domain.no.OrdersItems;

/**
 * 订单信息
 */
public class Orders extends DomainObject implements Json {

    private OrdersItems items;
    private String add_time;
    /**
     * delivery_method, order_type and order_state are plain numeric codes, and this class maps
     * none of them to a meaning.
     */
    private int delivery_method;
    /**
     * Money values are doubles, so sums and differences of them can carry binary rounding error,
     * such as 0.1 + 0.2 giving 0.30000000000000004.
     */
    private double discount;
    private int order_id;
    private double shipping_fee;
    /**
     * orderSN and out_sn are separate strings, and neither is derived from the other here.
     */
    private String orderSN;
    private double goods_amount;
    private int member_id;
    private double order_amount;
    private String out_sn;
    private String title;
    private String member_name;
    private String store_name;
    private String payment_name;
    private int payment_id;
    private int order_type;
    private String sku_info;
    private int order_state;
    /**
     * Read through two getters, isIs_comment and is_comment, which return the same field; it
     * defaults to false.
     */
    private boolean is_comment;
    private double refund_amount;
    /**
     * Delivery address as its own Address object; it stays null until set.
     */
    private Address order_address;
    /**
     * Logs are kept as one raw string.
     */
    private String logs;
    private int store_id;
    /**
     * store_tel has a getter but no setter in this class.
     */
    private String store_tel;

    public String getSku_info() {
        return sku_info;
    }

    public void setSku_info(String sku_info) {
        this.sku_info = sku_info;
    }

    /**
     * Same value as is_comment below; either getter can be used.
     */
    public boolean isIs_comment() {
        return is_comment;
    }

    public Address getOrder_address() {
        return order_address;
    }

    public void setOrder_address(Address order_address) {
        this.order_address = order_address;
    }

    public boolean is_comment() {
        return is_comment;
    }

    public void setIs_comment(boolean is_comment) {
        this.is_comment = is_comment;
    }

    public String getLogs() {
        return logs;
    }

    public void setLogs(String logs) {
        this.logs = logs;
    }

    public int getOrder_state() {
        return order_state;
    }

    public void setOrder_state(int order_state) {
        this.order_state = order_state;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    /**
     * Read-only in this class, because no setter exists for store_tel.
     */
    public String getStore_tel() {
        return store_tel;
    }

    public String getOrderSN() {
        return orderSN;
    }

    public void setOrderSN(String orderSN) {
        this.orderSN = orderSN;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public double getShipping_fee() {
        return shipping_fee;
    }

    public void setShipping_fee(double shipping_fee) {
        this.shipping_fee = shipping_fee;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getGoods_amount() {
        return goods_amount;
    }

    public void setGoods_amount(double goods_amount) {
        this.goods_amount = goods_amount;
    }

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public double getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(double order_amount) {
        this.order_amount = order_amount;
    }

    public String getOut_sn() {
        return out_sn;
    }

    public void setOut_sn(String out_sn) {
        this.out_sn = out_sn;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public int getDelivery_method() {
        return delivery_method;
    }

    public void setDelivery_method(int delivery_method) {
        this.delivery_method = delivery_method;
    }

    public String getPayment_name() {
        return payment_name;
    }

    public void setPayment_name(String payment_name) {
        this.payment_name = payment_name;
    }

    public double getRefund_amount() {
        return refund_amount;
    }

    public void setRefund_amount(double refund_amount) {
        this.refund_amount = refund_amount;
    }

    public int getPayment_id() {
        return payment_id;
    }

    public void setPayment_id(int payment_id) {
        this.payment_id = payment_id;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    /**
     * Item lines of the order; null until setItems is called.
     */
    public OrdersItems getItems() {
        return items;
    }

    public void setItems(OrdersItems items) {
        this.items = items;
    }


}
