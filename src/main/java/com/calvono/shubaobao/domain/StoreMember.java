package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

/**
 * 门店会员绑定
 */
public class StoreMember extends DomainObject implements Json {

}
