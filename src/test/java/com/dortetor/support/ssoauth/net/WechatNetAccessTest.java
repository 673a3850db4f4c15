/*
 * Tests NetAccess's WeChat OAuth calls against a local HTTP server, reached through the system
 * property shubaobao.wechat_api, which is set before each test and cleared after. The server
 * answers with a token only for code C1, and with a profile only for that token and its openid;
 * anything else gets an errcode body. The token's access_token and openid are fed into
 * getWXUserInfo.
 */
package com.dortetor.support.ssoauth.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortetor.support.ssoauth.domain.WechatUserInfo;
import com.dortetor.support.ssoauth.domain.wechat.WechatAccessToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.dortetor.mainsupport.core.android.GlobalApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class WechatNetAccessTest {

	private HttpServer server;

	/** Answers the two WeChat OAuth paths for code "C1" only, as WeChat does with errcode. */
	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/sns/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) {
				try {
					String path = ex.getRequestURI().getPath();
					String query = ex.getRequestURI().getQuery();
					String body;
					// The trailing & pins the code, so "C10" or "C1X" falls through to the error
					// body.
					if (path.equals("/sns/oauth2/access_token") && query.contains("code=C1&"))
						body = "{\"access_token\":\"AT\",\"openid\":\"OID\",\"expires_in\":7200}";
					else if (path.equals("/sns/userinfo") && query.equals("access_token=AT&openid=OID"))
						body = "{\"openid\":\"OID\",\"nickname\":\"微信用户\",\"unionid\":\"U1\"}";
					else
						body = "{\"errcode\":40029,\"errmsg\":\"invalid code\"}";
					byte[] out = body.getBytes("UTF-8");
					// The status is 200 even for errors, so failures show only in errcode.
					ex.sendResponseHeaders(200, out.length);
					OutputStream os = ex.getResponseBody();
					os.write(out);
					os.close();
				} catch (Exception e) {
					// handle is declared here without throws, so checked exceptions such as an
					// unknown charset are rethrown unchecked.
					throw new RuntimeException(e);
				}
			}
		});
		server.start();
		System.setProperty("shubaobao.wechat_api", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty("shubaobao.wechat_api");
	}

	@Test
	public void accessTokenThenUserInfo() {
		Result answer = NetAccess.getWXAccessToken("C1");
		assertTrue(answer.isSuccess());
		WechatAccessToken token = (WechatAccessToken) answer.getData();
		// The token body has no errcode field, so it reads as 0.
		assertEquals(0, token.getErrcode());
		WechatUserInfo user = (WechatUserInfo) NetAccess.getWXUserInfo(token.getAccess_token(), token.getOpenid())
				.getData();
		assertEquals("微信用户", user.getNickname());
		assertEquals("U1", user.getUnionid());
		assertEquals(0, user.getErrcode());
	}

	@Test
	public void wechatErrorAndNoServer() {
		WechatAccessToken bad = (WechatAccessToken) NetAccess.getWXAccessToken("WRONG").getData();
		assertEquals(40029, bad.getErrcode());
		assertEquals("invalid code", bad.getErrmsg());
		server.stop(0);
		Result down = NetAccess.getWXAccessToken("C1");
		// With no server, the Result holds no data and code 0, whereas WeChat's own error above
		// still came back as data.
		assertNull(down.getData());
		assertEquals(0, down.getCod());
	}
}
