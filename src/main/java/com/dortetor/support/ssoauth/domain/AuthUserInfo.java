/*
 * Common base that the QQ, WeChat and Weibo profile types extend, so callers can hold any of them
 * and read one uid.
 */
package com.dortetor.support.ssoauth.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

/**
 * 第三方用户信息，uid在解析后设置
 */
public class AuthUserInfo extends DomainObject implements Json {

	private String uid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
