/*
 * Receives WeChat callback intents, whether the activity is newly created or reused, and turns an
 * authorization response into user info. On success the auth code is exchanged for an access token
 * in a background task, then the token and openid fetch the user profile in a second task, and the
 * static listener set through getUserInfo gets either the profile or an error string. Denied and
 * other error responses report their error at once. The activity finishes after every response, in
 * the success case once the token step has ended.
 */
package com.calvono.shubaobao.wxapi;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.dortetor.mainsupport.Base;
import com.dortetor.mainsupport.core.utils.InternetUtil;
import com.dortetor.mainsupport.core.utils.Log;
import com.dortetor.support.ssoauth.auth.AuthBase;
import com.dortetor.support.ssoauth.auth.WechatAuth;
import com.dortetor.support.ssoauth.domain.WechatUserInfo;
import com.dortetor.support.ssoauth.domain.wechat.WechatAccessToken;
import com.dortetor.support.ssoauth.net.NetAccess;
import com.dortetor.support.ssoauth.net.Result;
import com.calvono.shubaobao.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Base implements IWXAPIEventHandler {

	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI api;
	private String tag = "SSOAuth|" + WXEntryActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(tag, "============================>onCreate");
		// Uses the API instance held statically by WechatAuth, so it must be set before WeChat
		// calls back here; handleIntent dispatches the intent to onReq or onResp.
		api = WechatAuth.mWXAPI;
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d(tag, "============================>onNewIntent");
		// Storing the new intent keeps getIntent matching the response being handled when the
		// activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq arg0) {
		Log.d(tag, arg0.toString());
	}

	@Override
	public void onResp(BaseResp resp) {
		Bundle result = new Bundle();
		Log.d(tag, resp.errStr + ",errorCode:" + resp.errCode);
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
                // The cast requires every successful response reaching this handler to be an auth
                // response.
                final String code = ((SendAuth.Resp) resp).code;;
				Log.d(tag, "code received");
                //1/获取accesstoken
                InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
                    @Override
                    protected Result doInBackground(Object... params) {
                        return NetAccess.getWXAccessToken(code);
                    }

                    @Override
                    protected void onPostExecute(Result result) {
                        super.onPostExecute(result);
                        final WechatAccessToken token = (WechatAccessToken) result.getData();
                        // User info is requested only when the token is non-null and its errcode
                        // is 0. Otherwise a toast shows the errcode and message, or nothing after
                        // the prefix when the token is null, and the listener gets the error.
                        if (token != null && token.getErrcode() == 0){
                            // This fetch finishes after finish has already run below, so its
                            // result reaches only the static listener.
                            InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
                                @Override
                                protected Result doInBackground(Object... params) {
                                    return NetAccess.getWXUserInfo(token.getAccess_token(),token.getOpenid());
                                }

                                @Override
                                protected void onPostExecute(Result result) {
                                    super.onPostExecute(result);
                                    WechatUserInfo userInfo = (WechatUserInfo) result.getData();
                                    if (userInfo != null && userInfo.getErrcode() == 0){
                                        // The union id is copied into uid before the listener gets
                                        // the profile.
                                        userInfo.setUid(userInfo.getUnionid());
                                        if (mOnGetUserInfo != null){
                                            mOnGetUserInfo.onGetComplete(userInfo);
                                        }
                                    }else if (mOnGetUserInfo != null){
                                        // The error text is the network result's message when no
                                        // profile was parsed, otherwise the errcode and errmsg
                                        // joined by a comma.
                                        mOnGetUserInfo.onGetError(userInfo == null ? result.getMessage() : userInfo.getErrcode() +"," + userInfo.getErrmsg());
                                    }
                                }
                            });
                        }else {
                            showToast("Wechat Auth Fialed:" + (token == null ? "" : token.getErrcode() +"," +token.getErrmsg()));
                            if (mOnGetUserInfo != null) {
                                mOnGetUserInfo.onGetError(token == null ? result.getMessage() : token.getErrcode() +"," +token.getErrmsg());
                            }
                        }
                        if (token != null) {
                            Log.d(tag,"openid:" + token.getOpenid());
                        }
                        // Runs for every token outcome, even while the user-info task is still
                        // pending.
                        finish();
                    }
                });
				break;
			// A denial reports WeChat's error string followed by the localized denial text.
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (mOnGetUserInfo != null) {
                    mOnGetUserInfo.onGetError(resp.errStr+ getString(R.string.auth_user_deny));
                }
				finish();
				break;
			// Any other code reports only errStr and then finishes.
			default:
                if (mOnGetUserInfo != null) {
                    mOnGetUserInfo.onGetError(resp.errStr);
                }
				finish();
				break;
		}
	}
	/**
	 * Static, so one listener is shared by every instance and outlives the activity; it must be
	 * set before the response arrives, or results are dropped. getUserInfo only stores it, and
	 * fetching begins when WeChat responds.
	 */
	private static AuthBase.OnGetUserInfoListener mOnGetUserInfo;
	public static void getUserInfo(AuthBase.OnGetUserInfoListener onGetUserInfoListener) {
		mOnGetUserInfo = onGetUserInfoListener;
	}
}
