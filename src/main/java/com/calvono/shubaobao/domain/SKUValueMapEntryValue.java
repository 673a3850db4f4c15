/*
 * Carries the price and stock count of one SKU combination; both fields are read-only here and are
 * zero when never assigned.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

/**
 * SKU 组合的价格和库存; getId() is the sku id.
 */
public class SKUValueMapEntryValue extends DomainObject implements Json {

    private double price;
    private int storage;

    public double getPrice() {
        return price;
    }

    public int getStorage() {
        return storage;
    }
}
