/*
 * Wraps a list of PropValue objects under prop_value; each entry carries only a name, and the list
 * is read-only here.
 */
package com.calvono.shubaobao.domain.no;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;
import com.calvono.shubaobao.domain.PropValue;
import java.util.List;

public class PropValues extends DomainObject implements Json {

    private List<PropValue> prop_value;

    public List<PropValue> getProp_value() {
        return prop_value;
    }
}
