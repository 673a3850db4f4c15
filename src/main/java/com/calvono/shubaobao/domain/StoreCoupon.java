/*
 * Describes a store coupon offer: store id, title, remark, date range, a state code, and issued
 * and claimed counts, all read-only. Only the two UI flags have setters, so screens can toggle
 * them without touching the offer data.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

/**
 * 门店优惠券活动; expanded and haveGet are UI state.
 */
public class StoreCoupon extends DomainObject implements Json {

    private int store_id;
    private String title;
    private String remark;
    private String start_date;
    private String end_date;
    /**
     * Kept as a raw int code, and this class gives no meaning to its values.
     */
    private int state;
    private int total;
    /**
     * Read alongside total, but nothing here keeps this count at or below it.
     */
    private int get_total;
    private boolean expanded;
    private boolean haveGet;

    public int getStore_id() {
        return store_id;
    }

    public String getTitle() {
        return title;
    }

    public String getRemark() {
        return remark;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public int getState() {
        return state;
    }

    public int getTotal() {
        return total;
    }

    public int getGet_total() {
        return get_total;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isHaveGet() {
        return haveGet;
    }

    public void setHaveGet(boolean haveGet) {
        this.haveGet = haveGet;
    }
}
