/*
 * Wraps the list of StoreOfflineActivity entries under activity; the list is read-only here and
 * null until assigned.
 */
package com.calvono.shubaobao.domain.no;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;
import com.calvono.shubaobao.domain.StoreOfflineActivity;
import java.util.List;

public class StoreOfflineActivityNo extends DomainObject implements Json {

    private List<StoreOfflineActivity> activity;

    public List<StoreOfflineActivity> getActivity() {
        return activity;
    }
}
