/*
 * Holds the SKUMapEntry list under entry; the list itself is read-only, and the entries' selected
 * flags are the only part with setters.
 */
package com.calvono.shubaobao.domain.no;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;
import com.calvono.shubaobao.domain.SKUMapEntry;
import java.util.List;

/**
 * The values of one SKU key.
 */
public class SKUMap extends DomainObject implements Json {

    private List<SKUMapEntry> entry;

    public List<SKUMapEntry> getEntry() {
        return entry;
    }
}
