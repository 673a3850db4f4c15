/*
 * Describes one product: its name, image, prices, stock, sales, and the counts haoping, zhongping
 * and chaping. It also holds the category, the SKU flag, a nested image list and the detail. The
 * detail page overwrites storage, price, discount and discount_info from its choice and tracks
 * buyCount. clone returns a copy made by super.clone for such edits.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

/**
 * 商品. buyCount is client state; storage, price and discount are overwritten by the SKU and
 * activity chosen on the detail page.
 */
public class ProductItem extends DomainObject implements Json, Cloneable {

    private String item_name;
    private String image;
    private double price;
    /**
     * A second price kept beside price. Only price has a setter, so advice_price stays as
     * received.
     */
    private double advice_price;
    private int storage;
    private int sale_num;
    private int haoping;
    private int zhongping;
    private int chaping;
    private boolean has_sku;
    private int itemcat_id;
    private double discount;
    private String discount_info;
    private ItemImages item_images;
    private ProductTuwen item_detail;
    /**
     * Starts at 0 on a new object.
     */
    private int buyCount;

    public String getItem_name() {
        return item_name;
    }

    public String getImage() {
        return image;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getAdvice_price() {
        return advice_price;
    }

    public int getStorage() {
        return storage;
    }

    public void setStorage(int storage) {
        this.storage = storage;
    }

    public int getSale_num() {
        return sale_num;
    }

    public int getHaoping() {
        return haoping;
    }

    public int getZhongping() {
        return zhongping;
    }

    public int getChaping() {
        return chaping;
    }

    public boolean isHas_sku() {
        return has_sku;
    }

    public int getItemcat_id() {
        return itemcat_id;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getDiscount_info() {
        return discount_info;
    }

    public void setDiscount_info(String discount_info) {
        this.discount_info = discount_info;
    }

    public ItemImages getItem_images() {
        return item_images;
    }

    public ProductTuwen getItem_detail() {
        return item_detail;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    @Override
    public Object clone() {
        try {
            // Nothing here copies item_images or item_detail, so do not assume the copy owns them.
            // The result is an Object that callers must cast, and it is null only if super.clone
            // throws.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
