/*
 * Holds one offline store activity with its name, content text, image string and start and end
 * dates, all read-only.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

/**
 * 门店线下活动; images holds one URL or several joined by ",".
 */
public class StoreOfflineActivity extends DomainObject implements Json {

    private String name;
    private String content;
    /**
     * Callers that need separate URLs must split this string themselves, because no splitting
     * happens here.
     */
    private String images;
    private String start_date;
    private String end_date;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getImages() {
        return images;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }
}
