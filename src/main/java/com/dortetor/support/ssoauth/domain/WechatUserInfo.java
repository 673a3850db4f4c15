/*
 * Holds the WeChat profile reply. A failed reply has a nonzero errcode with its text in errmsg, so
 * check errcode before reading nickname or unionid.
 */
package com.dortetor.support.ssoauth.domain;

/**
 * 微信用户信息（sns/userinfo），成功时errcode为0
 */
public class WechatUserInfo extends AuthUserInfo {

	private String nickname;
	private String unionid;
	private int errcode;
	private String errmsg;

	public String getNickname() {
		return nickname;
	}

	public String getUnionid() {
		return unionid;
	}

	public int getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}
}
