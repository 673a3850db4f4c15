/*
 * Holds the reply to the WeChat code-for-token exchange: the token, the openid and the error pair.
 * errcode is an int, so if the parser never sets it, it stays 0 and the reply looks like success.
 */
package com.dortetor.support.ssoauth.domain.wechat;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;

/**
 * 微信access_token（sns/oauth2/access_token），成功时errcode为0
 */
public class WechatAccessToken extends DomainObject implements Json {

	private int errcode;
	private String errmsg;
	private String access_token;
	private String openid;

	public int getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public String getAccess_token() {
		return access_token;
	}

	public String getOpenid() {
		return openid;
	}
}
