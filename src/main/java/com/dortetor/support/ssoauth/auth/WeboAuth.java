/*
 * Signs in through the Weibo SDK's SSO flow and fetches the user's profile with the token it has
 * saved. getInstance keeps one instance per Activity, and each instance builds its own AuthInfo
 * and SsoHandler. getUserInfo reads the stored token; when the session is not valid, it first runs
 * login, whose AuthListener parses the returned Bundle, persists the token through
 * AccessTokenKeeper and signals success, and only then is the profile requested. The profile
 * arrives as a JSON string in mListener, which maps it to WeiboUserInfo and hands it to the
 * getUserInfo caller.
 */
package com.dortetor.support.ssoauth.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dortetor.mainsupport.core.net.json.JSONParser;
import com.dortetor.support.ssoauth.auth.weibo.AccessTokenKeeper;
import com.dortetor.support.ssoauth.auth.weibo.UsersAPI;
import com.dortetor.support.ssoauth.domain.AuthUserInfo;
import com.dortetor.support.ssoauth.domain.WeiboUserInfo;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class WeboAuth extends AuthBase {
	private String tag = "SSOAuth|WeboAuth";
	private AuthInfo mAuthInfo;
	private SsoHandler mSsoHandler;
	private Oauth2AccessToken mAccessToken;
	private UsersAPI mUsersAPI;
	private static WeboAuth mWeboAuth;
	private Activity mActivity;


	private WeboAuth(Activity activity) {
		mActivity = activity;

		if (mAuthInfo == null) {
			mAuthInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "http://www.app.example",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		}

		if (mSsoHandler == null) {
			// getSSOHandler exposes this handler to callers outside the class.
			mSsoHandler = new SsoHandler(activity, mAuthInfo);
		}
	}



	@Override
    protected void login(OnLoginListener listener) {
		mLoginListener = listener;
		// AuthListener reads mLoginListener only when the callback fires, so a later login call
		// also redirects a result that is still pending.
		mSsoHandler.authorize(new AuthListener());
		System.out.println("login");

	}

	@Override
    public void getUserInfo(final OnGetUserInfoListener listener) {
		mGetUserInfoListener = listener;
		// The token is read from storage on every call, so a token saved by an earlier login is
		// reused for as long as isSessionValid holds.
		mAccessToken = AccessTokenKeeper.readAccessToken(mActivity);
		Log.d(tag, mAccessToken.toString());
		if (!mAccessToken.isSessionValid()) {
            login(new OnLoginListener() {
                @Override
                public void onLoginSuccess(com.dortetor.support.ssoauth.domain.AuthInfo authInfo) {
                    // The token is reloaded from storage, where AuthListener wrote it, before the
                    // profile request uses it.
                    mAccessToken = AccessTokenKeeper.readAccessToken(mActivity);
                    Log.d(tag, "login success" + mAccessToken.toString());
                    getUserInfo();
                }

                @Override
                public void onLoginError(String error) {
                    mGetUserInfoListener.onGetError(error);
                }
            });
		} else {
			getUserInfo();
		}

	}

	private void getUserInfo() {
		mUsersAPI = new UsersAPI(mActivity, "YOUR_WEIBO_APP_KEY", mAccessToken);
		// The uid must parse as a long; a missing or non-numeric uid throws NumberFormatException
		// here.
		long uid = Long.parseLong(mAccessToken.getUid());
		mUsersAPI.show(uid, mListener);
	}

	public static WeboAuth getInstance(Activity activity) {
		if (mWeboAuth == null || mWeboAuth.mActivity != activity) {
			mWeboAuth = new WeboAuth(activity);
		}
		return mWeboAuth;
	}

	public SsoHandler getSSOHandler() {
		return mSsoHandler;
	}

	/**
	 * 微博认证授权回调类。
	 * 授权成功后保存 Token 并通知登陆回调，失败或取消时通知登陆错误。
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				// 保存 Token
				AccessTokenKeeper.writeAccessToken(mActivity, mAccessToken);
				if (mLoginListener != null) {
					// Success is reported with null, so login listeners get no AuthInfo from this
					// provider.
					mLoginListener.onLoginSuccess(null);
				}

			} else {
				// When the session is invalid, the Bundle's "code" is logged if it is non-empty
				// and put into the error text, where it appears as "null" if it is absent.
				String code = values.getString("code");
				if (!TextUtils.isEmpty(code)) {
					Log.e(tag, "Weibo Auth Failed, code:" + code);
				}
				if (mLoginListener != null) {
					mLoginListener.onLoginError("Weibo Auth Fialied,code:" + code);
				}

			}

		}

		@Override
		public void onCancel() {
			Log.i(tag, "Webo Auth Cancel");
			if (mLoginListener != null) {
				mLoginListener.onLoginError("cancel");
			}

		}

		@Override
		public void onWeiboException(WeiboException e) {
			Log.e(tag, "Webo Auth Exception:" + e.toString());
			if (mLoginListener != null) {
				mLoginListener.onLoginError(e.toString());
			}

		}
	}

	private RequestListener mListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			// An empty response is only logged, and no listener is called.
			if (!TextUtils.isEmpty(response)) {
				Log.i(tag, response);
				if (mGetUserInfoListener != null) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						AuthUserInfo authUserInfo = JSONParser.toObject(jsonObject, WeiboUserInfo.class);
						// Round-tripping the uid through Long normalizes the string; for example,
						// "00123" becomes "123".
						authUserInfo.setUid(String.valueOf(Long.parseLong(mAccessToken.getUid())));
						mGetUserInfoListener.onGetComplete(authUserInfo);
					} catch (JSONException e) {
						android.util.Log.e(tag, e.toString());
						mGetUserInfoListener.onGetError(e.toString());

					}
				}
			} else {
				Log.d(tag, "response is null");
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Log.e(tag, e.getMessage());
			if (mGetUserInfoListener != null) {
				mGetUserInfoListener.onGetError(e.toString());
			}
		}
	};




}
