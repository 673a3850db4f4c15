/*
 * Holds a product's detail content in two forms, one string for mobile and one for web. Both stay
 * null until set, and nothing here chooses between them.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

public class ProductTuwen extends DomainObject implements Json {
    private String mobileContent;
    private String webContent;

    public String getMobileContent() {
        return mobileContent;
    }

    public void setMobileContent(String mobileContent) {
        this.mobileContent = mobileContent;
    }

    public String getWebContent() {
        return webContent;
    }

    public void setWebContent(String webContent) {
        this.webContent = webContent;
    }
}
