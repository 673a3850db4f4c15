/*
 * Adds a nickname to the shared uid; it has no setter.
 */
package com.dortetor.support.ssoauth.domain;

/**
 * QQ用户信息
 */
public class QQUserInfo extends AuthUserInfo {

	private String nickname;

	public String getNickname() {
		return nickname;
	}
}
