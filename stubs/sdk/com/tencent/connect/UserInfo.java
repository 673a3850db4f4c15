package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK's user-info API. For a valid session of the test identity it answers,
 * on the main thread, with that identity's profile in the keys of QQ's get_user_info; any other
 * token gets the "token invalid" error.
 */
public class UserInfo {
	private final QQToken mToken;

	public UserInfo(Context context, QQToken token) {
		mToken = token;
	}

	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!mToken.isSessionValid() || !Tencent.TEST_OPENID.equals(mToken.getOpenId())
						|| !Tencent.TEST_ACCESS_TOKEN.equals(mToken.getAccessToken())) {
					listener.onError(new UiError(100030, "token invalid", "openid or access_token not accepted"));
					return;
				}
				// Only ret, msg, nickname and gender are filled in, where QQ's get_user_info also
				// answers the avatar URLs (figureurl and the like) and the user's province and
				// city.
				JSONObject json = new JSONObject();
				try {
					json.put("ret", 0);
					json.put("msg", "");
					json.put("nickname", "QQ Tester");
					json.put("gender", "男");
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage(), e.toString()));
					return;
				}
				listener.onComplete(json);
			}
		});
	}
}
