/*
 * A price range with an integer minimum and maximum, both settable. Nothing here checks that
 * min_price is not above max_price.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

/**
 * 价格区间
 */
public class PriceZone extends DomainObject implements Json {

    private int min_price;
    private int max_price;

    public int getMin_price() {
        return min_price;
    }

    public void setMin_price(int min_price) {
        this.min_price = min_price;
    }

    public int getMax_price() {
        return max_price;
    }

    public void setMax_price(int max_price) {
        this.max_price = max_price;
    }
}
