/*
 * Data holder for one property definition: a name, a category id, flags for enum, multi-select,
 * input and required, a sort value, an options string, and its values in PropValues.
 * ThirdFilterAdapter keeps a list of these as the data for its PACKAGE and PLACE rows.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;
import com.calvono.shubaobao.domain.no.PropValues;

public class PackagePlace extends DomainObject implements Json {
    /**
     * The property's possible values, held in a PropValues object; null until set.
     */
    private PropValues prop_values;
    private String name;
    private int itemcatId;
    /**
     * The four boolean flags default to false when they are not set.
     */
    private boolean is_enum_prop;
    private boolean multi;
    private boolean is_input_prop;
    private boolean must;
    /**
     * sort is stored as given, and no ordering is applied here.
     */
    private int sort;
    /**
     * options stays a raw string, and nothing here splits it.
     */
    private String options;

    public PropValues getProp_values() {
        return prop_values;
    }

    public void setProp_values(PropValues prop_values) {
        this.prop_values = prop_values;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getItemcatId() {
        return itemcatId;
    }

    public void setItemcatId(int itemcatId) {
        this.itemcatId = itemcatId;
    }

    public boolean isIs_enum_prop() {
        return is_enum_prop;
    }

    public void setIs_enum_prop(boolean is_enum_prop) {
        this.is_enum_prop = is_enum_prop;
    }

    public boolean isMulti() {
        return multi;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    public boolean isIs_input_prop() {
        return is_input_prop;
    }

    public void setIs_input_prop(boolean is_input_prop) {
        this.is_input_prop = is_input_prop;
    }

    public boolean isMust() {
        return must;
    }

    public void setMust(boolean must) {
        this.must = must;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }
}
