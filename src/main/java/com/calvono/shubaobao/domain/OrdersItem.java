/*
 * A read-only line of an order: the item id and name, image, unit price, quantity, and the
 * is_comment flag.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

/**
 * 订单商品
 */
public class OrdersItem extends DomainObject implements Json {

    /**
     * The item id is a String here, whereas CartProduct and ItemPrice use an int.
     */
    private String item_id;
    private String item_name;
    private String image;
    private double price;
    private int num;
    private boolean is_comment;

    public String getItem_id() {
        return item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getImage() {
        return image;
    }

    public double getPrice() {
        return price;
    }

    public int getNum() {
        return num;
    }

    public boolean is_comment() {
        return is_comment;
    }
}
