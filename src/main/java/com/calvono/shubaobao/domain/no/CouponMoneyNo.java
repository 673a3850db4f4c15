/*
 * Wraps the list of CouponMoney entries under store_cash_coupon; the getter and setter pass the
 * same list reference through without copying it.
 */
package com.calvono.shubaobao.domain.no;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;
import com.calvono.shubaobao.domain.CouponMoney;
import java.util.List;

public class CouponMoneyNo extends DomainObject implements Json {

    private List<CouponMoney> store_cash_coupon;

    public List<CouponMoney> getStore_cash_coupon() {
        return store_cash_coupon;
    }

    public void setStore_cash_coupon(List<CouponMoney> store_cash_coupon) {
        this.store_cash_coupon = store_cash_coupon;
    }
}
