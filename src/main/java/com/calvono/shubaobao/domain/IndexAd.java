/*
 * One home banner ad: the image URL that ImageAdAdapter loads, and a link. The class and both
 * fields carry @NeedStore names.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.annotation.NeedStore;
import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

/**
 * 首页广告
 */
@NeedStore(name = "index_ad")
public class IndexAd extends DomainObject implements Json {

    @NeedStore(name = "image")
    private String image;
    @NeedStore(name = "link")
    private String link;

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
