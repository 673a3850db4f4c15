/*
 * Names one SKU key and links it to the SKUMap of its selectable entries; both are read-only here.
 */
package com.calvono.shubaobao.domain.no;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

public class SKUKey extends DomainObject implements Json {

    private String key;
    private SKUMap map;

    public String getKey() {
        return key;
    }

    public SKUMap getMap() {
        return map;
    }
}
