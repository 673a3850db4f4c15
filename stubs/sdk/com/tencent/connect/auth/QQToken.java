package com.tencent.connect.auth;

/**
 * Stand-in for the QQ SDK's session token: access token, openid and expiry time.
 */
public class QQToken {
	/**
	 * QQ's token also holds the app id, which this one lacks.
	 */
	private String mAccessToken;
	private String mOpenId;
	private long mExpireTimeMillis;

	public String getAccessToken() {
		return mAccessToken;
	}

	public String getOpenId() {
		return mOpenId;
	}

	public void setAccessToken(String accessToken, String expiresInSeconds) {
		mAccessToken = accessToken;
		mExpireTimeMillis = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}

	public boolean isSessionValid() {
		return mAccessToken != null && System.currentTimeMillis() < mExpireTimeMillis;
	}
}
