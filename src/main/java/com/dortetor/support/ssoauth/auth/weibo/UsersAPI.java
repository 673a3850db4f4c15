/*
 * Wraps the users endpoints of the Weibo open API for one app key and access token. show builds
 * its query from the held token and sends it asynchronously. The reply reaches only the caller's
 * listener, not the calling thread.
 */
package com.dortetor.support.ssoauth.auth.weibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 微博用户接口
 */
public class UsersAPI {

	private static final String API_SERVER = "https://api.weibo.com/2/users";

	private final Context mContext;
	private final String mAppKey;
	private final Oauth2AccessToken mAccessToken;

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		mContext = context;
		mAppKey = appKey;
		mAccessToken = accessToken;
	}

	/**
	 * 根据用户ID获取用户信息，结果为json字符串
	 */
	public void show(long uid, RequestListener listener) {
		WeiboParameters params = new WeiboParameters(mAppKey);
		params.put("uid", uid);
		// Read from the held token object on each call rather than once, at construction.
		params.put("access_token", mAccessToken.getToken());
		new AsyncWeiboRunner(mContext).requestAsync(API_SERVER + "/show.json", params, "GET", listener);
	}
}
