/*
 * A read-only record of a claimed store coupon: its id, the store name, creation and end dates
 * kept as strings, and a state.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

/**
 * 已领取的门店优惠券; state is a CouponState code.
 */
public class Coupon extends DomainObject implements Json {

    private String couponId;
    private String create_date;
    private String end_date;
    private String store_name;
    /**
     * Compare this against the CouponState codes, not against literal numbers.
     */
    private int state;

    public String getCouponId() {
        return couponId;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getStore_name() {
        return store_name;
    }

    public int getState() {
        return state;
    }
}
