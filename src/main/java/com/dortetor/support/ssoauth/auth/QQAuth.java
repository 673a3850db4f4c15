/*
 * Signs in through the Tencent SDK and fetches the QQ user profile. getInstance keeps one instance
 * per Activity, while the static Tencent client is created once and shared by all instances.
 * getUserInfo checks whether the client is ready; if it is not, it first runs login with an inner
 * listener that requests the profile on success, so both outcomes reach the listener given to
 * getUserInfo. The SDK answers through two IUiListener fields that filter out empty responses,
 * parse the JSON and forward the result to the stored listeners.
 */
package com.dortetor.support.ssoauth.auth;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.dortetor.mainsupport.core.net.json.JSONParser;
import com.dortetor.support.ssoauth.domain.AuthInfo;
import com.dortetor.support.ssoauth.domain.QQAuthInfo;
import com.dortetor.support.ssoauth.domain.QQUserInfo;
import com.dortetor.support.ssoauth.utils.CommonUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQAuth extends AuthBase {
	private static QQAuth mQQAuth;
	private Activity mActivity;
	private static final String tag = "SSOAuth|QQAuth";
	/**
	 * Static and created only on the first construction, so the token and openid set by
	 * initOpenidAndToken survive when getInstance replaces the instance.
	 */
	public static Tencent mTencent;
	private UserInfo mInfo;

	private QQAuth(Activity activity) {
		mActivity = activity;

		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
		}
	}

	@Override
    protected void login(OnLoginListener listener) {
		mLoginListener = listener;
		mTencent.login(mActivity, "all", loginListener);
	}

	@Override
    public void getUserInfo(final OnGetUserInfoListener listener) {
		mGetUserInfoListener = listener;
		if (CommonUtil.isTencentReady(mTencent)) {
			getUserInfo();
		} else {
            // This inner listener replaces mLoginListener, so the profile request is sent only
            // after the SDK reports a successful login.
            login(new OnLoginListener() {
                @Override
                public void onLoginSuccess(AuthInfo authInfo) {
                    getUserInfo();
                }

                @Override
                public void onLoginError(String error) {
                    // A login failure reaches the getUserInfo caller as a profile error, because
                    // that caller never sees the login listener.
                    mGetUserInfoListener.onGetError(error);
                }
            });
			Log.e(tag,
					"tencent auth not ready, may be these reasons:1.not login ;2.session is invalidate,3.openid is null.Please login first");
		}

	}

	private void getUserInfo() {
		// UserInfo is built from the client's current QQToken, so it depends on initOpenidAndToken
		// having already stored the token and openid.
		mInfo = new UserInfo(mActivity, mTencent.getQQToken());
		mInfo.getUserInfo(getListener);
	}

	/**
	 * A call with another Activity than the kept one makes a new instance for it, so the SDK never
	 * runs on a destroyed Activity. mTencent stays shared.
	 */
	public static QQAuth getInstance(Activity activity) {
		if (mQQAuth == null || mQQAuth.mActivity != activity) {
			mQQAuth = new QQAuth(activity);
		}
		return mQQAuth;
	}

	IUiListener loginListener = new BaseTencentUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			// initOpenidAndToken returns null when parsing throws, so the login listener can
			// receive a null AuthInfo.
			QQAuthInfo authInfo= initOpenidAndToken(values);
			if (mLoginListener != null) {
				mLoginListener.onLoginSuccess(authInfo);
			}
		}

		@Override
		protected void doError(String e) {
			super.doError(e);
			if (mLoginListener != null) {
				mLoginListener.onLoginError(e);
			}
		}
	};

	private IUiListener getListener=new BaseTencentUiListener() {
		@Override
		protected void doError(String e) {
			super.doError(e);
			if (mGetUserInfoListener!=null) {
				mGetUserInfoListener.onGetError(e);
			}
		}
		@Override
		protected void doComplete(JSONObject values) {
			super.doComplete(values);
			if (mGetUserInfoListener!=null) {
				QQUserInfo userInfo=JSONParser.toObject(values, QQUserInfo.class);
				// The uid is overwritten with the openid held by the shared client, not taken from
				// the profile JSON.
				userInfo.setUid(mTencent.getQQToken().getOpenId());
				mGetUserInfoListener.onGetComplete(userInfo);
			}
			System.out.println(values.toString());
		}


	};




	/**
	 * 初始化openid，accessToken，expiresIn
	 * 
	 * @param jsonObject
	 */
	public static QQAuthInfo initOpenidAndToken(JSONObject jsonObject) {
		QQAuthInfo authInfo=null;
		try {
			authInfo=JSONParser.toObject(jsonObject, QQAuthInfo.class);
			String token = authInfo.getAccess_token();
			String expires = authInfo.getExpires_in();
			String openId = authInfo.getOpenid();
			// Token and openid are stored on the shared client only when all three values are
			// non-empty; otherwise the parsed info is still returned and the client stays
			// unchanged.
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
			// Any parse failure is logged and turned into a null result instead of being thrown.
			android.util.Log.e(tag, e.toString());
			authInfo = null;
		}
		return authInfo;
	}

	/**
	 * 封装腾讯的回调事件，为继承创造条件。
	 * @see IUiListener
	 */
	private class BaseTencentUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			// Null responses and empty JSON objects are only logged, so neither doComplete nor any
			// stored listener hears of them.
			if (null == response) {
				android.util.Log.d(tag, "返回为空");
				return;
			}
			// The cast expects the SDK to deliver a JSONObject; any other type throws
			// ClassCastException here.
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				android.util.Log.d(tag, "返回为空");
				return;
			}
			doComplete((JSONObject)response);
		}
		/**
		 * onComplete 过滤了null和空结果，子类可以快速实现转发。
		 */
		protected void doComplete(JSONObject values){};

		@Override
		public void onError(UiError e) {
			// For example, errorCode -6, message "x" and detail "y" give the text
			// "code:-6,message:x,detail:y".
			String error = "code:" + e.errorCode + ",message:" + e.errorMessage + ",detail:" + e.errorDetail;
			doError(error);
			android.util.Log.e(tag, "onError: " + e.errorDetail);
		}

		protected void doError(String e){};

		@Override
		public void onCancel() {
			// A cancel goes down the same error path, carrying the text "cancel".
			doError("cancel");
			android.util.Log.e(tag, "onCancel: ");

		}

	}

}
