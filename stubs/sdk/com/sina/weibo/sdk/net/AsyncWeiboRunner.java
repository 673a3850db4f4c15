package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Weibo SDK's request runner, playing Weibo's open API for its one test identity
 * (the one SsoHandler signs in). It serves users/show.json: the test user's profile when the uid
 * and access_token are the test identity's, else Weibo's "invalid access token" error. Answers
 * arrive on the main thread.
 */
public class AsyncWeiboRunner {
	/** The test identity: uid (a decimal string) and access token. */
	public static final String TEST_UID = "5201314001";
	public static final String TEST_ACCESS_TOKEN = "2.00WBTESTACCESSTOKEN0001";

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public AsyncWeiboRunner(Context context) {
	}

	/**
	 * httpMethod is ignored and nothing goes over the network: every URL but users/show.json gets
	 * error 10020, where Weibo's runner sends the request to Weibo.
	 */
	public void requestAsync(final String url, final WeiboParameters params, String httpMethod,
			final RequestListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!url.endsWith("users/show.json")) {
					listener.onWeiboException(new WeiboException("{\"error\":\"request api not found!\",\"error_code\":10020}"));
				} else if (!TEST_ACCESS_TOKEN.equals(params.get("access_token"))) {
					listener.onWeiboException(new WeiboException("{\"error\":\"invalid_access_token\",\"error_code\":21332}"));
				} else if (!TEST_UID.equals(params.get("uid"))) {
					listener.onWeiboException(new WeiboException("{\"error\":\"User does not exists!\",\"error_code\":20003}"));
				} else {
					try {
						// Weibo's users/show.json also answers avatar URLs and many more fields.
						JSONObject user = new JSONObject();
						user.put("id", Long.parseLong(TEST_UID));
						user.put("idstr", TEST_UID);
						user.put("screen_name", "Weibo Tester");
						user.put("name", "Weibo Tester");
						user.put("gender", "m");
						listener.onComplete(user.toString());
					} catch (JSONException e) {
						listener.onWeiboException(new WeiboException(e.toString()));
					}
				}
			}
		});
	}
}
