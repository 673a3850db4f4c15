/*
 * Holds one selectable SKU value as a key and value pair, plus a selected flag, which is the only
 * field with a setter.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

/**
 * SKU 可选值; selected is UI state.
 */
public class SKUMapEntry extends DomainObject implements Json {

    private String key;
    private String value;
    /**
     * Starts false for a new instance because it is a primitive boolean, and only setSelected
     * changes it.
     */
    private boolean selected;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
