/*
 * Pairs a store member with that store's details, the two parts of a binding result; both fields
 * stay null until their setters are called.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

/**
 * 绑定店铺信息
 */
public class BindStoreInfo extends DomainObject implements Json {

    private StoreMember store_member;

    private StoreInfo store;

    public StoreMember getStore_member() {
        return store_member;
    }

    public void setStore_member(StoreMember store_member) {
        this.store_member = store_member;
    }

    public StoreInfo getStore() {
        return store;
    }

    public void setStore(StoreInfo store) {
        this.store = store;
    }

}
