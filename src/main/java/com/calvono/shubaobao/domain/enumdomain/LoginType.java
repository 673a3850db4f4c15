/*
 * Maps each login kind to a fixed int code returned by getType: LOGIN_DEFAULT gives 0 and
 * LOGIN_THIRD gives 1.
 */
package com.calvono.shubaobao.domain.enumdomain;

public enum LoginType {

	/**
	 * Mobile and password login; LOGIN_THIRD is a QQ, WeChat or Weibo login.
	 */
	LOGIN_DEFAULT(0),
	LOGIN_THIRD(1);

	private final int type;

	private LoginType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
