/*
 * Wraps the list of StoreProductItem entries under sale_item; the getter returns the field as it
 * is, which is null until assigned.
 */
package com.calvono.shubaobao.domain.no;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;
import com.calvono.shubaobao.domain.StoreProductItem;
import java.util.List;

public class StoreProductItems extends DomainObject implements Json {

    private List<StoreProductItem> sale_item;

    public List<StoreProductItem> getSale_item() {
        return sale_item;
    }
}
