/*
 * Wraps the list of StoreItem entries under store; the list is read-only here and null until
 * assigned.
 */
package com.calvono.shubaobao.domain.no;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;
import com.calvono.shubaobao.domain.StoreItem;
import java.util.List;

public class Stores extends DomainObject implements Json {

    private List<StoreItem> store;

    public List<StoreItem> getStore() {
        return store;
    }
}
