/*
 * Wraps a list of ProductItem objects under the item field; the list is read-only here and null
 * until assigned.
 */
package com.calvono.shubaobao.domain.no;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;
import com.calvono.shubaobao.domain.ProductItem;
import java.util.List;

public class ProductItems extends DomainObject implements Json {

    private List<ProductItem> item;

    public List<ProductItem> getItem() {
        return item;
    }
}
