/*
 * Links one combination key string to the SKUValueMapEntryValue that holds its price and stock;
 * both are read-only here.
 */
package com.calvono.shubaobao.domain.no;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;
import com.calvono.shubaobao.domain.SKUValueMapEntryValue;

/**
 * key joins the selected SKUMapEntry keys, each followed by ",".
 */
public class SKUValueMapEntry extends DomainObject implements Json {

    private String key;
    private SKUValueMapEntryValue value;

    public String getKey() {
        return key;
    }

    public SKUValueMapEntryValue getValue() {
        return value;
    }
}
