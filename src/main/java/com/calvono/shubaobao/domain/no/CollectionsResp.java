/*
 * Pairs the favorites wrapper with a PageInfo. Reaching the list takes
 * getFavorites().getFavorite(), and either step may return null.
 */
package com.calvono.shubaobao.domain.no;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;
import com.calvono.shubaobao.domain.PageInfo;

public class CollectionsResp extends DomainObject implements Json {

    private Collections favorites;
    private PageInfo page;

    public Collections getFavorites() {
        return favorites;
    }

    public PageInfo getPage() {
        return page;
    }
}
