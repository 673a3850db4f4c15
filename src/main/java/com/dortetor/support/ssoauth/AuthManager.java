/*
 * Maps an auth type to the shared login helper for that service, bound to the activity. Any type
 * not listed yields null, and a null type throws at the switch.
 */
package com.dortetor.support.ssoauth;

import android.app.Activity;

import com.dortetor.support.ssoauth.auth.AuthBase;
import com.dortetor.support.ssoauth.auth.QQAuth;
import com.dortetor.support.ssoauth.auth.WechatAuth;
import com.dortetor.support.ssoauth.auth.WeboAuth;

/**
 * 第三方授权入口
 */
public class AuthManager {

	public static AuthBase getAuth(Activity activity, AuthBase.AuthType type) {
		switch (type) {
		case TENCENT_AUTH:
			return QQAuth.getInstance(activity);
		case WECHAT_AUTH:
			return WechatAuth.getInstance(activity);
		case WEBO_AUTH:
			return WeboAuth.getInstance(activity);
		default:
			return null;
		}
	}
}
