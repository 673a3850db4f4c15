/*
 * Covers the Login screen. A phone and password login finishes with RESULT_OK and stores the user
 * id, token, md5 of the password and the default login type, and a later Login shows the same
 * phone already filled in. The input checks run in a fixed order before the server's refusal is
 * shown, and links lead to Register and FindPassword1. The last test follows a gated action from
 * ProductDetail through Login and back, delivering the result by hand.
 */
package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.started;
import static com.calvono.shubaobao.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.ShopTestSupport;
import com.calvono.shubaobao.domain.enumdomain.LoginType;
import com.calvono.shubaobao.utils.DataDao;
import com.dortetor.mainsupport.core.utils.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		ShopTestSupport.freshServer();
	}

	/**
	 * Builds a new Login screen for each attempt, so every check starts from a screen that no
	 * earlier click has touched.
	 */
	private static Login fill(String phone, String password) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.user_name)).setText(phone);
		((EditText) login.findViewById(R.id.user_pass)).setText(password);
		return login;
	}

	private static void toasted(Activity screen, int text) {
		assertEquals(screen.getString(text), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logsInWithPhoneAndPasswordAndRemembersThePhone() {
		final Login login = fill(ShopTestSupport.MOBILE, ShopTestSupport.PASSWORD);
		login.findViewById(R.id.login).performClick();
		waitFor(() -> login.isFinishing());
		// The result code set here is what the gated-action test below hands back to the page that
		// asked for login.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(Global.getSpBoolean("login", false));
		assertEquals(Integer.valueOf(1), DataDao.getInstance(login).getUserInfo().getId());
		assertTrue(DataDao.getInstance(login).getUserInfo().getToken().length() > 0);
		// The password is stored as its md5, the same form NetAccess.login takes in the other
		// tests.
		assertEquals(StringUtils.md5(ShopTestSupport.PASSWORD), Global.getSpString("password", ""));
		assertEquals(LoginType.LOGIN_DEFAULT.getType(), Global.getSpInteger("loginType", -1));

		// A fresh screen shows the phone from the earlier login, so the phone was saved, not just
		// kept on the finished screen.
		Login again = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals(ShopTestSupport.MOBILE, ((EditText) again.findViewById(R.id.user_name)).getText().toString());
	}

	@Test
	public void checksTheInputThenShowsTheServersRefusal() {
		// Checks run in order: an empty phone fails first even with a password present, then an
		// empty password, then a malformed phone such as the seven-digit "1380000".
		Login login = fill("", "x");
		login.findViewById(R.id.login).performClick();
		toasted(login, R.string.error_null_phone);
		login = fill(ShopTestSupport.MOBILE, "");
		login.findViewById(R.id.login).performClick();
		toasted(login, R.string.error_null_password);
		login = fill("1380000", "x");
		login.findViewById(R.id.login).performClick();
		toasted(login, R.string.error_phone_number);

		// A well-formed attempt with a wrong password reaches the server; the server's refusal
		// text becomes the toast and no login is recorded.
		final Login wrong = fill(ShopTestSupport.MOBILE, "654321");
		wrong.findViewById(R.id.login).performClick();
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(wrong.isFinishing());
		assertFalse(Global.getSpBoolean("login", false));

		// the way to register, and to a forgotten password (this screen closes for that one)
		wrong.findViewById(R.id.top_right_text_layout).performClick();
		assertEquals(Register.class.getName(), started(wrong).getComponent().getClassName());
		wrong.findViewById(R.id.passwrod_forget).performClick();
		assertEquals(FindPassword1.class.getName(), started(wrong).getComponent().getClassName());
		// Only the forgotten-password link closes the Login screen; the register link leaves it
		// open.
		assertTrue(wrong.isFinishing());
	}

	@Test
	public void aGatedActionAsksToLogInFirst() {
		// the product page's cart icon goes through Base.checkLogin
		ProductDetail detail = Robolectric.buildActivity(ProductDetail.class, new Intent().putExtra("id", 1)).setup().get();
		// Logged out, the cart icon shows please_login and starts Login for a result with request
		// code 104 instead of opening the cart.
		detail.findViewById(R.id.product_detail_cart).performClick();
		toasted(detail, R.string.please_login);
		ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(Login.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(104, request.requestCode);

		final Login login = ShopTestSupport.open(Login.class, request.intent);
		((EditText) login.findViewById(R.id.user_name)).setText(ShopTestSupport.MOBILE);
		((EditText) login.findViewById(R.id.user_pass)).setText(ShopTestSupport.PASSWORD);
		login.findViewById(R.id.login).performClick();
		waitFor(() -> login.isFinishing());
		// The shadow does not carry results between activities on its own, so Login's result code
		// is handed back to the product page here.
		shadowOf(detail).receiveResult(request.intent, shadowOf(login).getResultCode(), null);

		// Now logged in, the same icon opens CartActivity directly, with showBack set to true.
		detail.findViewById(R.id.product_detail_cart).performClick();
		Intent cart = started(detail);
		assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
		assertTrue(cart.getBooleanExtra("showBack", false));
	}
}
