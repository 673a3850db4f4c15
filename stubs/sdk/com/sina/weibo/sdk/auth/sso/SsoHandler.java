package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;

/**
 * Stand-in for the Weibo SDK's single-sign-on handler. There is no Weibo client here: authorize()
 * signs in the one test identity at once and answers on the main thread with the bundle the real
 * client returns (uid, access_token, expires_in). So no activity result is pending, and
 * authorizeCallBack() has nothing to deliver.
 */
public class SsoHandler {

	/**
	 * Keeps neither argument, so the app key, redirect URL and scope in AuthInfo are never
	 * checked, unlike Weibo's handler, which authorizes with them.
	 */
	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Bundle values = new Bundle();
				values.putString("uid", AsyncWeiboRunner.TEST_UID);
				values.putString("access_token", AsyncWeiboRunner.TEST_ACCESS_TOKEN);
				values.putString("expires_in", "157679999");
				listener.onComplete(values);
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
