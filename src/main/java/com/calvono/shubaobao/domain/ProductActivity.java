/*
 * A read-only product promotion: its name, its end date as a string, and a discount.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

/**
 * 商品活动; discount is a multiplier of the price.
 */
public class ProductActivity extends DomainObject implements Json {

    private String name;
    private String end_date;
    /**
     * Example: a discount of 0.8 on a price of 50.0 gives 40.0.
     */
    private double discount;

    public String getName() {
        return name;
    }

    public String getEnd_date() {
        return end_date;
    }

    public double getDiscount() {
        return discount;
    }
}
