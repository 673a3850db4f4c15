/*
 * Holds the QQ login reply fields, with snake_case names and no setters. expires_in is kept as a
 * string, not a number.
 */
package com.dortetor.support.ssoauth.domain;

/**
 * QQ登录返回的授权信息
 */
public class QQAuthInfo extends AuthInfo {

	private String access_token;
	private String expires_in;
	private String openid;

	public String getAccess_token() {
		return access_token;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public String getOpenid() {
		return openid;
	}
}
