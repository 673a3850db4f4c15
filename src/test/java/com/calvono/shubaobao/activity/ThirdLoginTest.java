/*
 * Exercises third-party login with QQ, WeChat and Weibo from the Login screen against the stub
 * server. A provider click either logs in at once when its uid is already bound, or starts
 * BindThirdAccount for a result. bind fills the phone and the SMS code the server recorded, posts
 * the bind, and hands the result back to Login through receiveResult. loggedIn then checks that
 * Login finished with RESULT_OK and stored the third-party login type. setUp clears the auth
 * classes' static state so each test starts without a held instance.
 */
package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.ShopTestSupport;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.domain.enumdomain.LoginType;
import com.calvono.shubaobao.entry.BindEntry;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.utils.DataDao;
import com.calvono.shubaobao.wxapi.WXEntryActivity;
import com.dortetor.support.ssoauth.auth.QQAuth;
import com.dortetor.support.ssoauth.auth.WechatAuth;
import com.dortetor.support.ssoauth.auth.WeboAuth;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

	/**
	 * Phone used for binding; ShopServer.lastSmsCode looks up the code sent to it.
	 */
	private static final String PHONE = "13900000007";

	/** Each auth is a process-wide singleton holding its first screen: start every test without one. */
	@Before
	public void setUp() throws Exception {
		ShopTestSupport.freshServer();
		for (Class<?> c : new Class<?>[] { QQAuth.class, WeboAuth.class, WechatAuth.class }) {
			for (Field f : c.getDeclaredFields()) {
				// String statics are left as they are; every other static field, including the
				// held instance, is set to null.
				if (Modifier.isStatic(f.getModifiers()) && !f.getType().equals(String.class)) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	/**
	 * Waits until Login has requested an activity for a result, consumes that request and checks
	 * it targets BindThirdAccount. The returned request is needed later to feed the result back.
	 */
	private static ShadowActivity.IntentForResult bindRequested(final Login login) {
		waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(BindThirdAccount.class.getName(), request.intent.getComponent().getClassName());
		return request;
	}

	/** Binds the phone with its SMS code, hands the result back to Login and waits for it to log in. */
	private static void bind(final Login login, ShadowActivity.IntentForResult request, String phone) {
		final BindThirdAccount screen = ShopTestSupport.open(BindThirdAccount.class, request.intent);
		((EditText) screen.findViewById(R.id.register_user_name)).setText(phone);
		screen.findViewById(R.id.get_code).performClick();
		// The code field is filled only after the send toast, because the server records the SMS
		// code when that request is made.
		waitFor(() -> screen.getString(R.string.verify_send_success).equals(ShadowToast.getTextOfLatestToast()));
		((EditText) screen.findViewById(R.id.code)).setText(ShopServer.lastSmsCode(phone));
		screen.findViewById(R.id.post_bind).performClick();
		waitFor(() -> screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// Robolectric does not deliver a finished activity's result by itself, so the bind
		// screen's result intent is passed to Login by hand.
		shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		loggedIn(login);
	}

	/**
	 * The -1 default makes a missing loginType fail the check, and the returned user is whatever
	 * DataDao stored for this login.
	 */
	private static UserInfo loggedIn(final Login login) {
		waitFor(() -> login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(LoginType.LOGIN_THIRD.getType(), Global.getSpInteger("loginType", -1));
		return DataDao.getInstance(login).getUserInfo();
	}

	@Test
	public void qqBindsAPhoneOnFirstUseThenLogsInAtOnce() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.login_qq).performClick();
		ShadowActivity.IntentForResult request = bindRequested(login);

		// the bind screen's checks: phone, code, and the code at the server
		final BindThirdAccount screen = ShopTestSupport.open(BindThirdAccount.class, request.intent);
		// Checks run in order: an empty phone blocks both get code and bind, then an empty code
		// blocks bind, then the wrong code 0 reaches the server, is rejected, and leaves the
		// screen open.
		screen.findViewById(R.id.get_code).performClick();
		assertEquals(screen.getString(R.string.error_null_phone), ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.post_bind).performClick();
		assertEquals(screen.getString(R.string.error_null_phone), ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.register_user_name)).setText(PHONE);
		screen.findViewById(R.id.post_bind).performClick();
		assertEquals(screen.getString(R.string.error_null_code), ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.code)).setText("0");
		screen.findViewById(R.id.post_bind).performClick();
		waitFor(() -> screen.getString(R.string.verify_error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());

		bind(login, request, PHONE);
		// After binding, uid holds the QQ test openid, and authType 1 marks QQ, just as 2 marks
		// WeChat and 3 marks Weibo in the tests below.
		assertEquals(Tencent.TEST_OPENID, Global.getSpString("uid", ""));
		assertEquals(1, Global.getSpInteger("authType", 0));
		assertEquals("QQ Tester", DataDao.getInstance(login).getUserInfo().getNickname());

		Login again = Robolectric.buildActivity(Login.class).setup().get();
		again.findViewById(R.id.login_qq).performClick();
		UserInfo user = loggedIn(again);
		// The second QQ login finds its uid bound, so Login finishes without any bind request.
		assertNull(shadowOf(again).getNextStartedActivityForResult());
		assertEquals("QQ Tester", user.getNickname());
	}

	@Test
	public void wechatAnswersThroughItsEntryScreenAndBindsAPhone() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.login_wechat).performClick();
		// The WeChat client's start is read from the application's started-activity queue; this
		// intent is then opened as WXEntryActivity to deliver the answer.
		Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Robolectric lists the WeChat client's start in the screen's for-result queue too
		assertEquals(answer, shadowOf(login).getNextStartedActivityForResult().intent);
		WXEntryActivity entry = ShopTestSupport.open(WXEntryActivity.class, answer);
		ShadowActivity.IntentForResult request = bindRequested(login);
		// The entry screen finishes once it has passed the answer on to Login.
		assertTrue(entry.isFinishing());

		bind(login, request, PHONE);
		assertEquals("unionid-wxtestcode0001", Global.getSpString("uid", ""));
		assertEquals(2, Global.getSpInteger("authType", 0));
		assertEquals("微信用户wxtestcode0001", DataDao.getInstance(login).getUserInfo().getNickname());
	}

	/** A WeChat token exchange, then a profile request, that fails ends the login screen's wait with its error. */
	@Test
	public void wechatFailuresEndTheWait() throws Exception {
		// With dropping on, the first round fails at the token exchange.
		ShopServer.drop(true);
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.login_wechat).performClick();
		final Dialog waiting = ShadowDialog.getLatestDialog();
		ShopTestSupport.open(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		waitFor(() -> !waiting.isShowing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Get Wechat User Info Fialed:"));

		// Resetting toasts stops the second check from passing on the first round's toast.
		ShadowToast.reset();
		ShopServer.drop(false);
		// The 500 ms stall slows the answers enough to turn dropping back on between the token
		// exchange and the profile request.
		ShopServer.stall(500);
		login.findViewById(R.id.login_wechat).performClick();
		final Dialog again = ShadowDialog.getLatestDialog();
		ShopTestSupport.open(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// the token's answer is in once its callback waits on the main looper; the profile request comes after
		while (shadowOf(Looper.getMainLooper()).isIdle())
			Thread.sleep(10);
		// Dropping from this point fails only the profile request, since the token has already
		// arrived.
		ShopServer.drop(true);
		waitFor(() -> !again.isShowing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Get Wechat User Info Fialed:"));
		// Either failure leaves Login open for another try.
		assertFalse(login.isFinishing());
	}

	@Test
	public void weiboBoundToTheSeedMemberLogsItIn() {
		BindEntry bound = new BindEntry();
		bound.setUid(AsyncWeiboRunner.TEST_UID);
		bound.setType(3);
		bound.setMobile(ShopTestSupport.MOBILE);
		bound.setNickname("Weibo Tester");
		// Binding the Weibo test uid to the seed member straight through NetAccess means the later
		// login needs no bind screen.
		assertTrue(NetAccess.bindThirdAuth(bound.toBasicNameValueList()).isSuccess());

		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.login_weibo).performClick();
		// Id 1 is the member bound above with ShopTestSupport.MOBILE, so the Weibo login resolved
		// to that member.
		assertEquals(Integer.valueOf(1), loggedIn(login).getId());
		assertEquals(AsyncWeiboRunner.TEST_UID, Global.getSpString("uid", ""));
		assertEquals(3, Global.getSpInteger("authType", 0));
	}
}
