/*
 * Tests the two-step password reset. FindPassword1 checks a phone number and passes it on in the
 * "phone" extra. FindPassword2 asks the stub server for an SMS code and sends the new password
 * along with that code. The main path starts at Login and reads the issued code through
 * ShopServer.lastSmsCode. It then checks that the user is logged out and that only the new
 * password works. The other test covers each screen's input checks and a wrong code, after which
 * the old password still logs in.
 */
package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.started;
import static com.calvono.shubaobao.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.calvono.shubaobao.Global;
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
public class FindPasswordTest {

	@Before
	public void setUp() {
		ShopTestSupport.freshServer();
	}

	private static void set(android.app.Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	private static void toasted(android.app.Activity screen, int text) {
		assertEquals(screen.getString(text), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Opens the second screen for a phone, requests a code and returns only after the send-success
	 * toast appears. The button is already disabled straight after the click, before the server
	 * answers.
	 */
	private static FindPassword2 codeSent(String phone) {
		final FindPassword2 screen = ShopTestSupport.open(FindPassword2.class, new Intent().putExtra("phone", phone));
		screen.findViewById(R.id.get_code).performClick();
		assertFalse(screen.findViewById(R.id.get_code).isEnabled());
		waitFor(() -> screen.getString(R.string.verify_send_success).equals(ShadowToast.getTextOfLatestToast()));
		return screen;
	}

	@Test
	public void resetsThePasswordWithTheSmsCodeAndLogsOut() {
		ShopTestSupport.login();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.passwrod_forget).performClick();
		FindPassword1 first = ShopTestSupport.open(FindPassword1.class, started(login));
		set(first, R.id.find_password_phone_input, ShopTestSupport.MOBILE);
		first.findViewById(R.id.confirm_phone).performClick();
		// The first screen closes itself as soon as the phone passes its checks and starts the
		// next step.
		assertTrue(first.isFinishing());
		Intent next = started(first);
		assertEquals(ShopTestSupport.MOBILE, next.getStringExtra("phone"));

		final FindPassword2 second = codeSent(next.getStringExtra("phone"));
		set(second, R.id.passwrod, "newpass1");
		set(second, R.id.code, ShopServer.lastSmsCode(ShopTestSupport.MOBILE));
		second.findViewById(R.id.reset_password).performClick();
		waitFor(() -> second.isFinishing());
		toasted(second, R.string.reset_password_success);
		assertEquals(Login.class.getName(), started(second).getComponent().getClassName());
		// The default here is true, so reading false means the flag was written as false, not just
		// missing.
		assertFalse(Global.getSpBoolean("login", true));
		assertTrue(NetAccess.login(ShopTestSupport.MOBILE, StringUtils.md5("newpass1")).isSuccessReturnData());
		assertFalse(NetAccess.login(ShopTestSupport.MOBILE, StringUtils.md5(ShopTestSupport.PASSWORD)).isSuccess());
	}

	@Test
	public void checksThePhoneThenThePasswordAndCode() {
		FindPassword1 first = Robolectric.buildActivity(FindPassword1.class).setup().get();
		first.findViewById(R.id.confirm_phone).performClick();
		// With no phone entered, the emptiness check fires before any format check.
		toasted(first, R.string.error_null_phone);
		set(first, R.id.find_password_phone_input, "1380000");
		first.findViewById(R.id.confirm_phone).performClick();
		// "1380000" has only seven digits, so it gets past the emptiness check and fails the
		// format check; the screen stays open.
		toasted(first, R.string.error_phone_number);
		assertFalse(first.isFinishing());

		final FindPassword2 second = codeSent(ShopTestSupport.MOBILE);
		// The second screen checks the password first and then the code; neither check reaches the
		// server.
		second.findViewById(R.id.reset_password).performClick();
		toasted(second, R.string.error_null_password);
		set(second, R.id.passwrod, "newpass1");
		second.findViewById(R.id.reset_password).performClick();
		toasted(second, R.string.error_null_code);
		// The wrong code is chosen to differ from the one the server issued, so it is rejected
		// whatever code was generated. The refusal comes back asynchronously, hence the waitFor.
		String code = ShopServer.lastSmsCode(ShopTestSupport.MOBILE);
		set(second, R.id.code, code.equals("000000") ? "000001" : "000000");
		second.findViewById(R.id.reset_password).performClick();
		waitFor(() -> second.getString(R.string.verify_error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(second.isFinishing());
		// A rejected code leaves the old password in force at the server.
		assertTrue(NetAccess.login(ShopTestSupport.MOBILE, StringUtils.md5(ShopTestSupport.PASSWORD)).isSuccess());
	}
}
