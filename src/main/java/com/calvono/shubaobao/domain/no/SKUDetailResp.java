/*
 * Bundles the SKUKeys list with the SKUValueMap of per-combination entries; both are read-only
 * here and null until assigned.
 */
package com.calvono.shubaobao.domain.no;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

public class SKUDetailResp extends DomainObject implements Json {

    private SKUKeys sku_keys;
    private SKUValueMap valueMap;

    public SKUKeys getSku_keys() {
        return sku_keys;
    }

    public SKUValueMap getValueMap() {
        return valueMap;
    }
}
