/*
 * Pairs a StoreOfflineActivityNo wrapper, kept under the field spelled activitys, with a PageInfo.
 * The list is reached through getActivitys().getActivity().
 */
package com.calvono.shubaobao.domain.no;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;
import com.calvono.shubaobao.domain.PageInfo;

public class StoreOfflineActivityResp extends DomainObject implements Json {

    private StoreOfflineActivityNo activitys;
    private PageInfo page;

    public StoreOfflineActivityNo getActivitys() {
        return activitys;
    }

    public PageInfo getPage() {
        return page;
    }
}
