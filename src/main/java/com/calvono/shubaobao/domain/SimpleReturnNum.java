/*
 * Wraps a single int result with no setter, so it stays zero unless assigned elsewhere.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

public class SimpleReturnNum extends DomainObject implements Json {

    private int result;

    public int getResult() {
        return result;
    }
}
