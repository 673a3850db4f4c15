/*
 * Adds the Weibo display name to the shared uid; read-only.
 */
package com.dortetor.support.ssoauth.domain;

/**
 * 微博用户信息
 */
public class WeiboUserInfo extends AuthUserInfo {

	private String name;

	public String getName() {
		return name;
	}
}
