/*
 * Wraps the list of Coupon records under store_coupon_record. The getter and setter pass the same
 * list reference straight through, so changes to the returned list show up here.
 */
package com.calvono.shubaobao.domain.no;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;
import com.calvono.shubaobao.domain.Coupon;
import java.util.List;

public class CouponNo extends DomainObject implements Json {

    private List<Coupon> store_coupon_record;

    public List<Coupon> getStore_coupon_record() {
        return store_coupon_record;
    }

    public void setStore_coupon_record(List<Coupon> store_coupon_record) {
        this.store_coupon_record = store_coupon_record;
    }
}
