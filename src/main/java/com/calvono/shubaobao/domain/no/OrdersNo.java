/*
 * Wraps the list of Orders under the singular order field, with a getter and setter that pass the
 * list reference through unchanged.
 */
package com.calvono.shubaobao.domain.no;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;
import com.calvono.shubaobao.domain.Orders;
import java.util.List;

public class OrdersNo extends DomainObject implements Json {

    private List<Orders> order;

    public List<Orders> getOrder() {
        return order;
    }

    public void setOrder(List<Orders> order) {
        this.order = order;
    }
}
