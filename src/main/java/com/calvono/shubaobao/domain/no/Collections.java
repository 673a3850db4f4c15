/*
 * Wraps the list of CollectDomain favorites held in the favorite field; the list is read-only here
 * and null until assigned.
 */
package com.calvono.shubaobao.domain.no;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;
import com.calvono.shubaobao.domain.CollectDomain;
import java.util.List;

public class Collections extends DomainObject implements Json {

    private List<CollectDomain> favorite;

    public List<CollectDomain> getFavorite() {
        return favorite;
    }
}
