/*
 * Wraps the list of SKUKey objects under sku_key; the list is read-only here and null until
 * assigned.
 */
package com.calvono.shubaobao.domain.no;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;
import java.util.List;

public class SKUKeys extends DomainObject implements Json {

    private List<SKUKey> sku_key;

    public List<SKUKey> getSku_key() {
        return sku_key;
    }
}
