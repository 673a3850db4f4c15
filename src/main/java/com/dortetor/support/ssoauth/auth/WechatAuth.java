/*
 * Registers the app with the WeChat SDK through a static IWXAPI and sends an authorization request
 * with the snsapi_userinfo scope. getInstance creates the instance once and keeps the first
 * Activity it was given. login only stores its listener, while getUserInfo stores its listener and
 * then sends the SendAuth request.
 */
package com.dortetor.support.ssoauth.auth;

import android.app.Activity;

import com.dortetor.mainsupport.core.utils.Log;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WechatAuth extends AuthBase{
	public static IWXAPI mWXAPI;
	private static WechatAuth mWechatAuth;
	private final Activity mActivity;
	private final String tag="SSOAuth|WecahtAuth";

	private WechatAuth(Activity activity){
		mActivity=activity;


		// The shared client is created and registered only on the first construction, so later
		// instances reuse that registration.
		if (mWXAPI==null) {
			mWXAPI=WXAPIFactory.createWXAPI(activity,"YOUR_WECHAT_APP_ID",true);
			mWXAPI.registerApp("YOUR_WECHAT_APP_ID");

			Log.d(tag, "register wechat app");
		}
	}

	public static WechatAuth getInstance(Activity activity){
		if (mWechatAuth==null) {
			mWechatAuth=new WechatAuth(activity);
		}
		return mWechatAuth;
	}

	@Override
    protected void login(OnLoginListener listener) {
		mLoginListener=listener;

	}

	@Override
	@Deprecated
    public void getUserInfo(OnGetUserInfoListener listener) {
		mGetUserInfoListener=listener;
		SendAuth.Req req=new SendAuth.Req();
		req.scope="snsapi_userinfo";
		mWXAPI.sendReq(req);
	}

}
