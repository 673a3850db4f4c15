package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK's entry point. There is no QQ client here: login() signs in the one test
 * identity at once and answers on the main thread with the login JSON the real SDK hands back
 * (ret, openid, access_token, expires_in).
 */
public class Tencent {
	/** The test identity's openid and access token. */
	public static final String TEST_OPENID = "7C1A2E4B90D35F68A1B2C3D4E5F60718";
	public static final String TEST_ACCESS_TOKEN = "QQTESTACCESSTOKEN00000000000001";
	static final String EXPIRES_IN = "7776000";

	private final QQToken mToken = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/**
	 * The activity and scope are ignored and no QQ screen opens; QQ's login JSON also carries
	 * pay_token, pf and pfkey, which are absent here.
	 */
	public int login(Activity activity, String scope, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject json = new JSONObject();
				try {
					json.put("ret", 0);
					json.put("openid", TEST_OPENID);
					json.put("access_token", TEST_ACCESS_TOKEN);
					json.put("expires_in", EXPIRES_IN);
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage(), e.toString()));
					return;
				}
				listener.onComplete(json);
			}
		});
		return 0;
	}

	public boolean isSessionValid() {
		return mToken.isSessionValid();
	}

	public QQToken getQQToken() {
		return mToken;
	}

	public void setAccessToken(String token, String expiresIn) {
		mToken.setAccessToken(token, expiresIn);
	}

	public void setOpenId(String openId) {
		mToken.setOpenId(openId);
	}
}
