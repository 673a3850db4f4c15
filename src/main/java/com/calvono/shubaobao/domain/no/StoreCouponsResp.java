/*
 * Pairs a StoreCouponsNo wrapper with a PageInfo, both read-only. The coupons are reached through
 * getStore_coupons().getStore_coupon().
 */
package com.calvono.shubaobao.domain.no;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;
import com.calvono.shubaobao.domain.PageInfo;

public class StoreCouponsResp extends DomainObject implements Json {

    private StoreCouponsNo store_coupons;
    private PageInfo page;

    public StoreCouponsNo getStore_coupons() {
        return store_coupons;
    }

    public PageInfo getPage() {
        return page;
    }
}
