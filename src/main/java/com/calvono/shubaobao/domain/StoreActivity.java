/*
 * Describes one store activity with its store id, code, name, image and start and end dates, all
 * exposed through getters only.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

/**
 * 门店活动
 */
public class StoreActivity extends DomainObject implements Json {

    private int storeId;
    private String activity_code;
    private String name;
    private String image;
    /**
     * Dates are kept as plain strings, and nothing here parses them or checks that the start comes
     * before the end.
     */
    private String start_date;
    private String end_date;

    public int getStoreId() {
        return storeId;
    }

    public String getActivity_code() {
        return activity_code;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }
}
