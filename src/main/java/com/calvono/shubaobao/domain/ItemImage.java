/*
 * Wraps one product image URL, which can only be read.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

/**
 * 商品图片
 */
public class ItemImage extends DomainObject implements Json {

    private String url;

    public String getUrl() {
        return url;
    }
}
