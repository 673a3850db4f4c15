/*
 * Pairs an OrdersNo wrapper with a PageInfo, both settable. The Orders list is reached through
 * getOrders().getOrder(), and either call returns null when unset.
 */
package com.calvono.shubaobao.domain.no;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;
import com.calvono.shubaobao.domain.PageInfo;

public class OrderResponse extends DomainObject implements Json {

    private OrdersNo orders;
    private PageInfo page;

    public OrdersNo getOrders() {
        return orders;
    }

    public void setOrders(OrdersNo orders) {
        this.orders = orders;
    }

    public PageInfo getPage() {
        return page;
    }

    public void setPage(PageInfo page) {
        this.page = page;
    }
}
