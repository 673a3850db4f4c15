/*
 * Holds one page of product search results: the products in ProductItems and the PageInfo for that
 * page. Both start null until their setters are called.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;
import com.calvono.shubaobao.domain.no.ProductItems;

public class SearchProduct extends DomainObject implements Json {
    private ProductItems items;
    private PageInfo page;

    public ProductItems getItems() {
        return items;
    }

    public void setItems(ProductItems items) {
        this.items = items;
    }

    public PageInfo getPage() {
        return page;
    }

    public void setPage(PageInfo page) {
        this.page = page;
    }
}
