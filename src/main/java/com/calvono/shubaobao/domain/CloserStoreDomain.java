/*
 * Holds one page of a store listing: the stores found, and the PageInfo that tells which page this
 * is and whether more follow. Both start null.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;
import com.calvono.shubaobao.domain.no.Stores;

public class CloserStoreDomain extends DomainObject implements Json {
    private PageInfo page;
    private Stores stores;

    public PageInfo getPage() {
        return page;
    }

    public void setPage(PageInfo page) {
        this.page = page;
    }

    public Stores getStores() {
        return stores;
    }

    public void setStores(Stores stores) {
        this.stores = stores;
    }
}
