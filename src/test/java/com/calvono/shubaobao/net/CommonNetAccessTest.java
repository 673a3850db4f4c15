/*
 * Tests that CommonNetAccess.getCart, when the stored token is rejected, logs in again with the
 * saved credentials and retries once. The caller gets the final answer through a callback. getCart
 * turns that callback into a return value by pumping the main looper.
 */
package com.calvono.shubaobao.net;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.ShopTestSupport;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.domain.enumdomain.LoginType;
import com.calvono.shubaobao.utils.DataDao;
import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.net.json.JSONParser;
import com.dortetor.mainsupport.core.utils.StringUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class CommonNetAccessTest {

	@BeforeClass
	public static void startServer() {
		ShopServer.start();
	}

	@Before
	public void setUp() {
		ShopTestSupport.freshServer();
	}

	/** A saved user whose token the server doesn't know, and the credentials Login stores. */
	private static void staleLogin(String password) throws Exception {
		Global.setSpString("mobile", "13800000001");
		// The password is kept as its MD5 hash, the same form NetAccessTest sends to login. A
		// wrong plain password here therefore makes the retry login fail.
		Global.setSpString("password", StringUtils.md5(password));
		Global.setSpInteger("loginType", LoginType.LOGIN_DEFAULT.getType());
		DataDao.getInstance(Global.getContext())
				.saveUserInfo(JSONParser.toObject(new JSONObject("{\"id\":1,\"token\":\"stale\"}"), UserInfo.class));
	}

	private static SBBResult getCart() throws InterruptedException {
		// A one-element array lets the anonymous callback hand its result out, because a local
		// captured by the callback must be effectively final.
		final SBBResult[] answer = new SBBResult[1];
		CommonNetAccess.getCart(new Callback() {
			@Override
			public void call(Object... values) {
				answer[0] = (SBBResult) values[0];
			}
		});
		// Polls up to 1000 times at 10 ms each, about ten seconds in all. Each round idles the
		// main looper so posted callbacks run. assertNotNull fails if no answer arrived in that
		// time.
		for (int i = 0; i < 1000 && answer[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(answer[0]);
		return answer[0];
	}

	@Test
	public void unauthorizedLogsInAgainAndRetriesOnce() throws Exception {
		staleLogin("123456");
		assertTrue(getCart().isSuccess());
		// A token other than the planted one shows that the new login was saved.
		assertNotEquals("stale", DataDao.getInstance(Global.getContext()).getUserInfo().getToken());

		// the stored password is wrong now: the caller gets the unauthorized answer
		staleLogin("wrong");
		assertTrue(getCart().isUnauthorized());
	}
}
