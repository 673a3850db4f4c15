/*
 * One line of the shopping cart: the store it is bought from, the item and its SKU, title, image,
 * unit price, quantity, discount and delivery text. Every field but delivery has a setter, so
 * screens edit quantity, selection and price in place. discount_info can be set but has no getter
 * here.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

/**
 * 购物车商品. selected is UI state and discount a rate: amount = price × (1 + discount) × num.
 */
public class CartProduct extends DomainObject implements Json {

    private int store_id;
    private String store_name;
    private int item_id;
    private String title;
    private String image;
    private double price;
    /**
     * The line amount grows in direct proportion to this quantity.
     */
    private int num;
    /**
     * Example of the amount rule: price 20.0, discount -0.25 and num 2 give 20 × 0.75 × 2 = 30.0.
     */
    private double discount;
    private String discount_info;
    private String delivery;
    /**
     * The SKU id is a long, unlike the int store and item ids.
     */
    private long saleitemsku_id;
    /**
     * Starts false on a new object.
     */
    private boolean selected;

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setDiscount_info(String discount_info) {
        this.discount_info = discount_info;
    }

    public String getDelivery() {
        return delivery;
    }

    public long getSaleitemsku_id() {
        return saleitemsku_id;
    }

    public void setSaleitemsku_id(long saleitemsku_id) {
        this.saleitemsku_id = saleitemsku_id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
