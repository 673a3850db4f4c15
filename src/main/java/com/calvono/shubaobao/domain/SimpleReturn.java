/*
 * Wraps a single boolean result with a getter and no setter, so it stays false unless assigned
 * elsewhere.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

public class SimpleReturn extends DomainObject implements Json {

    private boolean result;

    public boolean isResult() {
        return result;
    }
}
