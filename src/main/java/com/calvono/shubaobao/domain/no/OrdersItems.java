/*
 * Wraps a list of OrdersItem objects under the item field; the list is read-only here and null
 * until assigned.
 */
package com.calvono.shubaobao.domain.no;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;
import com.calvono.shubaobao.domain.OrdersItem;
import java.util.List;

public class OrdersItems extends DomainObject implements Json {

    private List<OrdersItem> item;

    public List<OrdersItem> getItem() {
        return item;
    }
}
