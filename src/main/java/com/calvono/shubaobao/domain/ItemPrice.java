/*
 * A read-only price quote for one item SKU at one store: the store, item and SKU ids, the price,
 * and the delivery text.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

/**
 * 门店实时价格
 */
public class ItemPrice extends DomainObject implements Json {

    private int store_id;
    private int item_id;
    /**
     * A long, like CartProduct's saleitemsku_id.
     */
    private long sku_id;
    private double price;
    private String delivery;

    public int getStore_id() {
        return store_id;
    }

    public int getItem_id() {
        return item_id;
    }

    public long getSku_id() {
        return sku_id;
    }

    public double getPrice() {
        return price;
    }

    public String getDelivery() {
        return delivery;
    }
}
