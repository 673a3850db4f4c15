/*
 * Pairs a CouponNo wrapper with a PageInfo, both settable. The records are reached through
 * getStore_coupon_records() and then getStore_coupon_record(); the outer name is plural and the
 * inner one singular.
 */
package com.calvono.shubaobao.domain.no;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;
import com.calvono.shubaobao.domain.PageInfo;

public class CouponResp extends DomainObject implements Json {

    private CouponNo store_coupon_records;
    private PageInfo page;

    public CouponNo getStore_coupon_records() {
        return store_coupon_records;
    }

    public void setStore_coupon_records(CouponNo store_coupon_records) {
        this.store_coupon_records = store_coupon_records;
    }

    public PageInfo getPage() {
        return page;
    }

    public void setPage(PageInfo page) {
        this.page = page;
    }
}
