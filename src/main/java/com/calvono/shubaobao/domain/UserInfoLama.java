/*
 * Holds one int sex code, tagged with a @NeedStore name, inside a class that carries its own
 * @NeedStore table name; the code is read-only here.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.annotation.NeedStore;
import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

/**
 * 妈妈信息; sex 0 is babi, else lama.
 */
@NeedStore(name = "user_info_lama")
public class UserInfoLama extends DomainObject implements Json {

    @NeedStore(name = "sex")
    private int sex;

    public int getSex() {
        return sex;
    }
}
