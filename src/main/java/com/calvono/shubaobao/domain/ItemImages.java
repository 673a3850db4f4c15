/*
 * Wraps a list of ItemImage entries and can flatten them into a list of their URLs.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

import java.util.ArrayList;
import java.util.List;

public class ItemImages extends DomainObject implements Json {
    private List<ItemImage> item_image;

    public List<ItemImage> getItem_image() {
        return item_image;
    }

    /**
     * Builds a new list holding each image's URL in list order. item_image must have been set
     * first, because the loop reads it directly.
     */
    public ArrayList<String> getItemImages() {
        ArrayList<String> imageUrls = new ArrayList<String>();
        for (ItemImage item : item_image)
            imageUrls.add(item.getUrl());
        return imageUrls;
    }

    public void setItem_image(List<ItemImage> item_image) {
        this.item_image = item_image;
    }
}
