/*
 * One entry of the province, city or county lists: a code id and a display name, both read-only.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

/**
 * 省市区
 */
public class ChinaArea extends DomainObject implements Json {

    private String codeid;
    private String name;

    public String getCodeid() {
        return codeid;
    }

    public String getName() {
        return name;
    }
}
