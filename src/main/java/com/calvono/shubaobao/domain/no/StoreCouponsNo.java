/*
 * Wraps the list of StoreCoupon offers under store_coupon. The list is read-only here, though each
 * coupon's UI flags can still be changed.
 */
package com.calvono.shubaobao.domain.no;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;
import com.calvono.shubaobao.domain.StoreCoupon;
import java.util.List;

public class StoreCouponsNo extends DomainObject implements Json {

    private List<StoreCoupon> store_coupon;

    public List<StoreCoupon> getStore_coupon() {
        return store_coupon;
    }
}
