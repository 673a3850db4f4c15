/*
 * Counters for a store's summary: total items and members, listed items, unanswered questions, and
 * orders in total and by stage, namely unpaid, unsent, unreceived and uncommented.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

/**
 * 店铺统计信息
 */
public class StoreCountInfo extends DomainObject implements Json {

    /**
     * Every count is an int that defaults to 0, so an unset count reads the same as a real zero.
     */
    private int total_items;
    private int total_members;
    /**
     * total_listed_items is its own value and is not derived from total_items.
     */
    private int total_listed_items;
    private int total_unreply_questions;
    /**
     * total_orders is stored separately and not computed from the four stage counts below, so it
     * may differ from their sum.
     */
    private int total_orders;
    private int unpay_orders;
    private int unsend_orders;
    private int unreceived_orders;
    /**
     * Last of the four per-stage order counts; each stage count is set on its own.
     */
    private int uncomment_orders;

    public int getTotal_items() {
        return total_items;
    }

    public void setTotal_items(int total_items) {
        this.total_items = total_items;
    }

    public int getTotal_members() {
        return total_members;
    }

    public void setTotal_members(int total_members) {
        this.total_members = total_members;
    }

    public int getTotal_listed_items() {
        return total_listed_items;
    }

    public void setTotal_listed_items(int total_listed_items) {
        this.total_listed_items = total_listed_items;
    }

    public int getTotal_unreply_questions() {
        return total_unreply_questions;
    }

    public void setTotal_unreply_questions(int total_unreply_questions) {
        this.total_unreply_questions = total_unreply_questions;
    }

    public int getTotal_orders() {
        return total_orders;
    }

    public void setTotal_orders(int total_orders) {
        this.total_orders = total_orders;
    }

    public int getUnpay_orders() {
        return unpay_orders;
    }

    public void setUnpay_orders(int unpay_orders) {
        this.unpay_orders = unpay_orders;
    }

    public int getUnsend_orders() {
        return unsend_orders;
    }

    public void setUnsend_orders(int unsend_orders) {
        this.unsend_orders = unsend_orders;
    }

    public int getUnreceived_orders() {
        return unreceived_orders;
    }

    public void setUnreceived_orders(int unreceived_orders) {
        this.unreceived_orders = unreceived_orders;
    }

    public int getUncomment_orders() {
        return uncomment_orders;
    }

    public void setUncomment_orders(int uncomment_orders) {
        this.uncomment_orders = uncomment_orders;
    }

}
