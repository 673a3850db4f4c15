/*
 * Tests registration: one test sends an SMS code, fills the form with the code the stub server
 * recorded and checks that the new account can log in; the other walks the form's local checks one
 * missing field at a time and then two refusals from the server. Both tests use PHONE, so each
 * starts from freshServer(). set() and fill() write the EditTexts directly, and registerShows()
 * clicks register and compares the latest toast with a string resource.
 */
package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.started;
import static com.calvono.shubaobao.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.calvono.shubaobao.R;
import com.calvono.shubaobao.ShopTestSupport;
import com.calvono.shubaobao.net.NetAccess;
import com.dortetor.mainsupport.core.utils.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/**
	 * A number the tests register; it must differ from ShopTestSupport.MOBILE, which the second
	 * test expects the server to refuse as already registered.
	 */
	private static final String PHONE = "13900000009";

	@Before
	public void setUp() {
		ShopTestSupport.freshServer();
	}

	private static void set(Register screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	private static void fill(Register screen, String name, String phone, String password, String confirm, String code) {
		set(screen, R.id.register_user_name, name);
		set(screen, R.id.register_phone, phone);
		set(screen, R.id.register_password, password);
		set(screen, R.id.register_password_confirm, confirm);
		set(screen, R.id.code, code);
	}

	private static void registerShows(Register screen, int text) {
		screen.findViewById(R.id.register).performClick();
		assertEquals(screen.getString(text), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Reaches Register the way a user does, through Login's top-right link, and asks for a code
	 * for PHONE; the button is disabled right after the click, and the wait for the send-success
	 * toast means ShopServer.lastSmsCode(PHONE) has a code on return.
	 */
	private static Register codeSent() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.top_right_text_layout).performClick();
		final Register screen = ShopTestSupport.open(Register.class, started(login));
		set(screen, R.id.register_phone, PHONE);
		screen.findViewById(R.id.get_code).performClick();
		assertFalse(screen.findViewById(R.id.get_code).isEnabled());
		waitFor(() -> screen.getString(R.string.verify_send_success).equals(ShadowToast.getTextOfLatestToast()));
		return screen;
	}

	@Test
	public void registersWithTheSmsCodeAndThenLogsIn() {
		final Register screen = codeSent();
		// lastSmsCode gives the code sent to PHONE by codeSent(), the one the server should
		// accept.
		fill(screen, "newmum", PHONE, "abc123", "abc123", ShopServer.lastSmsCode(PHONE));
		screen.findViewById(R.id.register).performClick();
		// The screen finishes only once the server accepts the registration, and the success toast
		// is checked after that.
		waitFor(() -> screen.isFinishing());
		assertEquals(screen.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
		// A direct login with PHONE and the MD5 of the password must succeed with data, proving
		// the account was stored with the password typed.
		assertTrue(NetAccess.login(PHONE, StringUtils.md5("abc123")).isSuccessReturnData());
	}

	@Test
	public void checksTheFormInOrderAndTheCodeAtTheServer() {
		// Built directly rather than through Login, since these checks need no code sent.
		Register screen = Robolectric.buildActivity(Register.class).setup().get();
		screen.findViewById(R.id.get_code).performClick();
		// Asking for a code with no phone is refused on the spot and leaves the button enabled.
		assertEquals(screen.getString(R.string.error_null_phone), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.findViewById(R.id.get_code).isEnabled());
		// The checks run in a fixed order: user name, phone, password, code, phone format, then
		// password match; each step fills only what the last toast asked for, so the next toast
		// names the next check.
		fill(screen, "", "", "", "", "");
		registerShows(screen, R.string.error_null_user_name);
		set(screen, R.id.register_user_name, "newmum");
		registerShows(screen, R.string.error_null_phone);
		set(screen, R.id.register_phone, "1390000");
		set(screen, R.id.register_password, "abc123");
		// The password is set yet the toast is still error_null_password, because the confirmation
		// is empty.
		registerShows(screen, R.string.error_null_password);
		set(screen, R.id.register_password_confirm, "abc124");
		registerShows(screen, R.string.error_null_code);
		set(screen, R.id.code, "000000");
		// A seven-digit phone passed the empty check earlier and is refused for its format only
		// now that every field is filled.
		registerShows(screen, R.string.error_phone_number);
		set(screen, R.id.register_phone, PHONE);
		// With a valid phone, the different confirmation abc124 is the last thing left to refuse.
		registerShows(screen, R.string.error_password_not_same);

		// a wrong code, and a phone already registered, are refused with the server's message
		final Register sent = codeSent();
		String code = ShopServer.lastSmsCode(PHONE);
		// Picks a code certain to be wrong: 000000, unless that is the real code, then 000001.
		fill(sent, "newmum", PHONE, "abc123", "abc123", code.equals("000000") ? "000001" : "000000");
		sent.findViewById(R.id.register).performClick();
		// The toast is the server's own message for the wrong code.
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		set(sent, R.id.register_phone, ShopTestSupport.MOBILE);
		set(sent, R.id.code, code);
		sent.findViewById(R.id.register).performClick();
		// The right code with MOBILE gets the server's already-registered message instead.
		waitFor(() -> "该手机号或用户名已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(sent.isFinishing());
		// Neither refused attempt created PHONE's account, so a login with it fails.
		assertFalse(NetAccess.login(PHONE, StringUtils.md5("abc123")).isSuccess());
	}
}
