/*
 * Wraps a result of any type T with no setter, so it stays null unless assigned elsewhere.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

public class SimpleReturnT<T> extends DomainObject implements Json {

    private T result;

    public T getResult() {
        return result;
    }
}
