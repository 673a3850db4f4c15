/*
 * Pairs a CouponMoneyNo wrapper with a PageInfo, both settable. The coupons sit two levels down,
 * through getStore_cash_coupons() and then getStore_cash_coupon(); the outer name is plural and
 * the inner one singular.
 */
package com.calvono.shubaobao.domain.no;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;
import com.calvono.shubaobao.domain.PageInfo;

public class CouponMoneyResp extends DomainObject implements Json {

    private CouponMoneyNo store_cash_coupons;
    private PageInfo page;

    public CouponMoneyNo getStore_cash_coupons() {
        return store_cash_coupons;
    }

    public void setStore_cash_coupons(CouponMoneyNo store_cash_coupons) {
        this.store_cash_coupons = store_cash_coupons;
    }

    public PageInfo getPage() {
        return page;
    }

    public void setPage(PageInfo page) {
        this.page = page;
    }
}
