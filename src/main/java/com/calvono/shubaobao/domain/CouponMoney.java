/*
 * A read-only cash coupon: its id, the cash amount, creation and expiry dates as strings, the
 * store it belongs to by name and id, and an integer state.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

/**
 * 现金券
 */
public class CouponMoney extends DomainObject implements Json {

    private String couponId;
    /**
     * A double, so adding up several coupons can show floating-point rounding.
     */
    private double cash;
    private String create_date;
    private String expired_date;
    private String store_name;
    private int store_id;
    private int state;

    public String getCouponId() {
        return couponId;
    }

    public double getCash() {
        return cash;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getExpired_date() {
        return expired_date;
    }

    public String getStore_name() {
        return store_name;
    }

    public int getStore_id() {
        return store_id;
    }

    public int getState() {
        return state;
    }
}
