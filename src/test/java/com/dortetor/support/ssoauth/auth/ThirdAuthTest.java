/*
 * Drives QQ, Weibo and WeChat sign-in through AuthManager.getAuth on a Robolectric activity, with
 * one listener that stores either the user or the error string in fields. The auth classes hold
 * static state, so setUp resets it by reflection before building a fresh activity. getUserInfo
 * clears both fields, starts the request and idles the main looper until a callback fills one.
 * Outcomes are also checked on QQAuth.mTencent, on the token AccessTokenKeeper stores, and on the
 * activity that WeChat's request starts.
 */
package com.dortetor.support.ssoauth.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dortetor.mainsupport.core.android.GlobalApp;
import com.dortetor.support.ssoauth.AuthManager;
import com.dortetor.support.ssoauth.auth.AuthBase.AuthType;
import com.dortetor.support.ssoauth.auth.weibo.AccessTokenKeeper;
import com.dortetor.support.ssoauth.domain.AuthUserInfo;
import com.dortetor.support.ssoauth.domain.QQUserInfo;
import com.dortetor.support.ssoauth.domain.WeiboUserInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** QQ, Weibo and WeChat sign-in as the login screen asks for them, against the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class ThirdAuthTest {

	private Activity screen;
	private AuthUserInfo user;
	private String error;

	private final AuthBase.OnGetUserInfoListener listener = new AuthBase.OnGetUserInfoListener() {
		@Override
		public void onGetComplete(AuthUserInfo authUserInfo) {
			user = authUserInfo;
		}

		@Override
		public void onGetError(String e) {
			error = e;
		}
	};

	/** Each auth is a process-wide singleton: start every test without one. */
	@Before
	public void setUp() throws Exception {
		for (Class<?> c : new Class<?>[]{QQAuth.class, WeboAuth.class, WechatAuth.class}) {
			for (Field f : c.getDeclaredFields()) {
				// Only non-String statics are set to null, and each one must be non-final and of
				// an object type, or set() throws.
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !f.getType().equals(String.class)) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		screen = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void getUserInfo(AuthType type) {
		// Both fields are cleared first, so the loop below stops only on this call's callback, not
		// on an earlier one.
		user = null;
		error = null;
		AuthManager.getAuth(screen, type).getUserInfo(listener);
		// The loop runs at most 20 idle passes: if no callback comes, both fields stay null and
		// the assertions fail instead of the test hanging.
		for (int i = 0; i < 20 && user == null && error == null; i++)
			shadowOf(Looper.getMainLooper()).idle();
	}

	/** QQ logs in first, then gives the profile with the openid as uid; later calls reuse the session. */
	@Test
	public void qqLoginThenUserInfo() {
		getUserInfo(AuthType.TENCENT_AUTH);
		assertNull(error);
		assertEquals(Tencent.TEST_OPENID, user.getUid());
		assertEquals("QQ Tester", ((QQUserInfo) user).getNickname());
		// mTencent is static, so this session is still there when the second call below starts.
		assertTrue(QQAuth.mTencent.isSessionValid());

		getUserInfo(AuthType.TENCENT_AUTH);
		assertEquals(Tencent.TEST_OPENID, user.getUid());
	}

	/** A session restored with initOpenidAndToken gives the profile, the openid as uid, without login. */
	@Test
	public void qqRestoredSessionUserInfo() throws Exception {
		// setUp nulled QQAuth's static fields; getAuth comes first so that QQAuth is set up again
		// before its session is restored.
		AuthManager.getAuth(screen, AuthType.TENCENT_AUTH);
		QQAuth.initOpenidAndToken(new JSONObject().put("access_token", Tencent.TEST_ACCESS_TOKEN)
				.put("expires_in", "3600").put("openid", Tencent.TEST_OPENID));
		getUserInfo(AuthType.TENCENT_AUTH);
		assertEquals(Tencent.TEST_OPENID, user.getUid());
	}

	/** A session QQ no longer accepts reaches the caller as one error string. */
	@Test
	public void qqRefusedTokenIsAnError() {
		AuthManager.getAuth(screen, AuthType.TENCENT_AUTH);
		QQAuth.mTencent.setAccessToken("revoked", "3600");
		QQAuth.mTencent.setOpenId(Tencent.TEST_OPENID);
		getUserInfo(AuthType.TENCENT_AUTH);
		assertNull(user);
		// Only the prefix is compared, and the error is passed as the message so that a failure
		// shows the actual text.
		assertTrue(error, error.startsWith("code:100030,message:token invalid"));
	}

	/** Weibo authorizes by SSO, stores the token, and gives the profile with the numeric uid. */
	@Test
	public void weiboAuthorizeThenUserInfo() {
		getUserInfo(AuthType.WEBO_AUTH);
		assertNull(error);
		assertEquals(AsyncWeiboRunner.TEST_UID, user.getUid());
		assertEquals("Weibo Tester", ((WeiboUserInfo) user).getName());
		// The token is read back from AccessTokenKeeper, so this checks that it was stored, not
		// only held by WeboAuth.
		assertTrue(AccessTokenKeeper.readAccessToken(screen).isSessionValid());

		// a new screen signs in through a handler of its own, not the old screen's
		SsoHandler first = ((WeboAuth) AuthManager.getAuth(screen, AuthType.WEBO_AUTH)).getSSOHandler();
		screen = Robolectric.buildActivity(Activity.class).setup().get();
		assertNotSame(first, ((WeboAuth) AuthManager.getAuth(screen, AuthType.WEBO_AUTH)).getSSOHandler());
		getUserInfo(AuthType.WEBO_AUTH);
		assertEquals(AsyncWeiboRunner.TEST_UID, user.getUid());
	}

	/** A stored, unexpired Weibo token is used without authorizing again; a refused one is an error. */
	@Test
	public void weiboStoredTokenRefused() {
		Oauth2AccessToken stored = new Oauth2AccessToken();
		stored.setUid(AsyncWeiboRunner.TEST_UID);
		stored.setToken("revoked");
		// 3600000 ms puts the expiry one hour ahead, so Oauth2AccessToken.isSessionValid sees both
		// a token and an unexpired time.
		stored.setExpiresTime(System.currentTimeMillis() + 3600000);
		AccessTokenKeeper.writeAccessToken(screen, stored);
		getUserInfo(AuthType.WEBO_AUTH);
		assertNull(user);
		assertTrue(error, error.contains("invalid_access_token"));
		// The refused token stays in storage; the error path does not clear it.
		assertEquals("revoked", AccessTokenKeeper.readAccessToken(screen).getToken());
	}

	/** WeChat registers the app and asks the client for snsapi_userinfo; its answer opens WXEntryActivity. */
	@Test
	public void wechatSendsAuthRequest() {
		AuthManager.getAuth(screen, AuthType.WECHAT_AUTH).getUserInfo(listener);
		Intent answer = shadowOf(screen.getApplication()).getNextStartedActivity();
		// The expected class name is built from the app's package, so the entry activity must sit
		// in its wxapi subpackage.
		assertEquals(screen.getPackageName() + ".wxapi.WXEntryActivity", answer.getComponent().getClassName());
		assertNull(user);
	}
}
