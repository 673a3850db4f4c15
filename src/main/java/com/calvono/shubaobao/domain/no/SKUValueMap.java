/*
 * Wraps the list of SKUValueMapEntry combinations under entry; the list is read-only here and null
 * until assigned.
 */
package com.calvono.shubaobao.domain.no;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;
import java.util.List;

public class SKUValueMap extends DomainObject implements Json {

    private List<SKUValueMapEntry> entry;

    public List<SKUValueMapEntry> getEntry() {
        return entry;
    }
}
