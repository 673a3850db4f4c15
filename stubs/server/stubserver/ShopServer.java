package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the shop's REST server (and for the two WeChat OAuth calls of ssoauth's NetAccess).
 * JDK HttpServer on 127.0.0.1 at a free port; state in memory, loaded from seed.json beside this
 * file. Routes /api/rest/&lt;group&gt;/&lt;action&gt;[.json]; every answer is HTTP 200 with
 * {"code":…,"message":…,"data":…}. /img/… answers one placeholder PNG, /oss/… serves the folder
 * of shubaobao.oss_dir (the Aliyun OSS stand-in stores uploads there), /qr?text=… answers that
 * text as a QR code PNG (for the QR image service of shubaobao.qr_api), and
 * /weixin/goods/details/content?itemId=… the product's graphic detail page, /weixin/user/setting/help/1…5
 * the help pages.
 */
public class ShopServer {

	private static HttpServer server;
	private static String base;
	private static byte[] png;
	private static Map<String, Object> db;
	private static long stall;
	private static boolean drop;
	private static final Random random = new Random();
	private static final String[] HELP = { "平台简介", "购物流程", "会员制度", "在线支付攻略", "货到付款攻略" };

	/**
	 * Starts the server once and sets shubaobao.base_url, shubaobao.oss_url, shubaobao.oss_dir
	 * (a temp folder unless set), shubaobao.wechat_api and shubaobao.qr_api.
	 *
	 * @return the base url, e.g. http://127.0.0.1:40123/
	 */
	public static synchronized String start() {
		if (server == null) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				server.createContext("/", ShopServer::handle);
				server.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "ShopServer");
					t.setDaemon(true);
					return t;
				}));
				server.start();
				base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
				if (System.getProperty("shubaobao.oss_dir") == null)
					System.setProperty("shubaobao.oss_dir", Files.createTempDirectory("oss").toString());
				try (InputStream in = ShopServer.class.getResourceAsStream("placeholder.png")) {
					png = in.readAllBytes();
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			reset();
		}
		System.setProperty("shubaobao.base_url", base);
		System.setProperty("shubaobao.oss_url", base + "oss/");
		System.setProperty("shubaobao.wechat_api", base.substring(0, base.length() - 1));
		System.setProperty("shubaobao.qr_api", base + "qr");
		return base;
	}

	/** Reloads the seed: every member, token, cart, order… made since is gone. */
	@SuppressWarnings("unchecked")
	public static synchronized void reset() {
		try (InputStream in = ShopServer.class.getResourceAsStream("seed.json")) {
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("${base}", base);
			db = (Map<String, Object>) Json.read(text);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		for (Map<String, Object> m : t("members"))
			m.put("pwd", md5((String) m.get("pwd")));
		stall = 0;
		drop = false;
	}

	/** The last SMS code sent to that mobile, or null. */
	public static synchronized String lastSmsCode(String mobile) {
		Map<String, Object> sms = row("sms", "mobile", mobile);
		return sms == null ? null : (String) sms.get("last");
	}

	/** Until reset, every request waits that long before it is answered (to reach a client's timeout). */
	public static synchronized void stall(long millis) {
		stall = millis;
	}

	/** Until reset, every connection is closed without an answer. */
	public static synchronized void drop(boolean on) {
		drop = on;
	}

	/** Sets an order's state, for the steps no app endpoint does (payment notice, shipping). */
	public static synchronized void setOrderState(int orderId, int state) {
		row("orders", "id", orderId).put("order_state", state);
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			long wait;
			synchronized (ShopServer.class) {
				if (drop)
					return;
				wait = stall;
			}
			if (wait > 0)
				Thread.sleep(wait);
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = new HashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), p);
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			if (path.startsWith("/img/")) {
				send(ex, "image/png", png);
			} else if (path.startsWith("/oss/")) {
				String name = path.substring(5);
				// Everything from '@' on is cut off and the stored bytes are served unchanged and
				// always as image/png, where Aliyun's image service would apply the processing
				// named after '@' and answer with the stored type.
				if (name.indexOf('@') >= 0)
					name = name.substring(0, name.indexOf('@'));
				File f = new File(System.getProperty("shubaobao.oss_dir"), name);
				if (f.isFile() && !name.contains(".."))
					send(ex, "image/png", Files.readAllBytes(f.toPath()));
				else
					ex.sendResponseHeaders(404, -1);
			} else if (path.equals("/qr")) {
				send(ex, "image/png", qr(p.getOrDefault("text", "")));
			} else if (path.equals("/weixin/goods/details/content")) {
				// the product's graphic detail page, which the app opens in its Web screen
				Object html;
				synchronized (ShopServer.class) {
					Map<String, Object> it = row("items", "id", p.get("itemId"));
					html = it == null ? null : it.get("webContent");
				}
				if (html == null)
					ex.sendResponseHeaders(404, -1);
				else
					send(ex, "text/html; charset=utf-8", ("<html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8));
			} else if (path.matches("/weixin/user/setting/help/[1-5]")) {
				// the five help pages of the settings screen, in the order of its rows
				String title = HELP[path.charAt(path.length() - 1) - '1'];
				send(ex, "text/html; charset=utf-8", ("<html><head><title>" + title + "</title></head><body><h1>" + title
						+ "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/sns/")) {
				String body;
				synchronized (ShopServer.class) {
					body = Json.write(wechat(path, p));
				}
				send(ex, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/api/rest/")) {
				String route = path.substring("/api/rest/".length());
				if (route.endsWith(".json"))
					route = route.substring(0, route.length() - 5);
				Map<String, Object> answer;
				String body;
				synchronized (ShopServer.class) {
					try {
						answer = obj("code", 200, "message", "成功", "data", api(route, p));
					} catch (Fail f) {
						answer = obj("code", f.code, "message", f.getMessage(), "data", null);
					} catch (RuntimeException e) {
						e.printStackTrace();
						answer = obj("code", 500, "message", "服务器错误: " + e, "data", null);
					}
					body = Json.write(answer);
				}
				System.out.println("[ShopServer] " + route + " " + p + " -> " + answer.get("code"));
				send(ex, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
			} else {
				ex.sendResponseHeaders(404, -1);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			ex.close();
		}
	}

	private static byte[] qr(String text) throws IOException {
		try {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
			BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < m.getHeight(); y++)
				for (int x = 0; x < m.getWidth(); x++)
					image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return out.toByteArray();
		} catch (WriterException e) {
			throw new IOException(e);
		}
	}

	private static void parse(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0)
				continue; // a bare name is a null value
			String v = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			if (!v.isEmpty() && !v.equals("null"))
				p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), v);
		}
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** A failed answer: its code and message go into the envelope. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	// ---------------------------------------------------------------- WeChat OAuth

	private static Map<String, Object> wechat(String path, Map<String, String> p) {
		// Any non-null code is accepted, any number of times, and appid, secret and grant_type are
		// never read, where WeChat takes each code only once and only with the app's appid and
		// secret; the answer also lacks WeChat's refresh_token and scope.
		if (path.equals("/sns/oauth2/access_token") && p.get("code") != null) {
			// The openid is built from the code, so the code wxtestcode0001 always gives
			// openid-wxtestcode0001, where WeChat gives a user one openid per app whatever the
			// code.
			Map<String, Object> at = obj("access_token", UUID.randomUUID().toString(), "openid",
					"openid-" + p.get("code"), "expires_in", 7200);
			t("wx_tokens").add(at);
			return at;
		}
		Map<String, Object> at = row("wx_tokens", "access_token", p.get("access_token"));
		// Only the access token and openid are checked, and the answer lacks the province, city,
		// country and privilege that WeChat's userinfo also returns.
		if (path.equals("/sns/userinfo") && at != null && same(at.get("openid"), p.get("openid"))) {
			String code = ((String) at.get("openid")).substring("openid-".length());
			return obj("openid", at.get("openid"), "nickname", "微信用户" + code, "sex", 1, "headimgurl",
					base + "img/wx.png", "unionid", "unionid-" + code);
		}
		// Every other /sns/ call, such as oauth2/refresh_token or auth, gets this error, where
		// WeChat serves those endpoints.
		return obj("errcode", 40029, "errmsg", "invalid code or access_token");
	}

	// ---------------------------------------------------------------- routes

	private static Object api(String route, Map<String, String> p) {
		switch (route) {
		// members, auth, SMS
		case "members/login": {
			Map<String, Object> m = found(row("members", "mobile", need(p, "mobile")), "用户不存在");
			if (!need(p, "pwd").equalsIgnoreCase((String) m.get("pwd")))
				throw new Fail(400, "密码错误");
			return userInfo(m);
		}
		case "members/register": {
			if (row("members", "mobile", need(p, "mobile")) != null
					|| row("members", "username", need(p, "username")) != null)
				throw new Fail(409, "该手机号或用户名已注册");
			Map<String, Object> sms = row("sms", "mobile", p.get("mobile"));
			if (sms == null || !same(sms.get("code"), need(p, "code"))
					|| System.currentTimeMillis() - (Long) sms.get("sent") > 600000)
				throw new Fail(400, "验证码错误");
			sms.remove("code");
			t("members").add(obj("id", nextId("members"), "username", p.get("username"), "mobile", p.get("mobile"),
					"pwd", md5(need(p, "pwd")), "nickname", p.get("username"), "avatar", "", "level", 1, "credit", 0,
					"lama", null, "baby", null));
			return null;
		}
		case "sms/verify_code/send": {
			Map<String, Object> sms = row("sms", "mobile", need(p, "mobile"));
			if (sms == null)
				t("sms").add(sms = obj("mobile", p.get("mobile")));
			else if (System.currentTimeMillis() - (Long) sms.get("sent") < 60000)
				return obj("result", 1);
			String code = String.format("%06d", random.nextInt(1000000));
			sms.put("code", code);
			sms.put("last", code);
			sms.put("sent", System.currentTimeMillis());
			// No text message goes out: the code is only printed and kept in the sms row, where
			// lastSmsCode reads it, where the shop's server texts it to the phone.
			System.out.println("[ShopServer] SMS to " + p.get("mobile") + ": " + code);
			return obj("result", 0);
		}
		case "sms/verify_code/check": {
			Map<String, Object> sms = row("sms", "mobile", need(p, "mobile"));
			if (sms == null || !same(sms.get("code"), need(p, "code"))
					|| System.currentTimeMillis() - (Long) sms.get("sent") > 600000)
				return obj("result", 1);
			sms.remove("code");
			sms.put("verified", System.currentTimeMillis());
			return obj("result", 0);
		}
		case "members/update_pwd_by_mobile": {
			Map<String, Object> m = found(row("members", "mobile", need(p, "mobile")), "用户不存在");
			Map<String, Object> sms = row("sms", "mobile", p.get("mobile"));
			if (sms == null || sms.get("verified") == null
					|| System.currentTimeMillis() - (Long) sms.get("verified") > 600000)
				throw new Fail(403, "请先验证手机号");
			m.put("pwd", md5(need(p, "pwd")));
			t("tokens").removeIf(tk -> same(tk.get("member_id"), m.get("id")));
			return null;
		}
		case "members/update_pwd": {
			Map<String, Object> m = member(p);
			if (!same(m.get("mobile"), need(p, "mobile")))
				throw new Fail(403, "手机号不符");
			m.put("pwd", md5(need(p, "pwd")));
			return null;
		}
		case "weixin/account/is_binding_account":
			return obj("result", bind(need(p, "uid"), need(p, "type")) != null);
		case "members/login/third": {
			Map<String, Object> b = found(bind(need(p, "uid"), need(p, "type")), "未绑定账号");
			return userInfo(row("members", "id", b.get("member_id")));
		}
		case "weixin/account/binding_account": {
			if (bind(need(p, "uid"), need(p, "type")) != null)
				throw new Fail(409, "该账号已绑定");
			Map<String, Object> m = row("members", "mobile", need(p, "mobile"));
			if (m == null)
				t("members").add(m = obj("id", nextId("members"), "username", p.get("mobile"), "mobile",
						p.get("mobile"), "pwd", "", "nickname", p.get("nickname"), "avatar", "", "level", 1,
						"credit", 0, "lama", null, "baby", null));
			t("binds").add(obj("uid", p.get("uid"), "type", p.get("type"), "member_id", m.get("id")));
			return null;
		}
		case "members/add_member_info":
			return updateMember(p);

		// catalogue and search
		case "comm/advertisements/get_by_location": {
			List<Map<String, Object>> ads = rows("ads", "location_id", need(p, "location_id"));
			if (ads.isEmpty())
				throw new Fail(404, "没有广告");
			ads.sort(Comparator.comparingDouble(a -> d(a.get("sort"))));
			return ads;
		}
		case "itemcats/get_by_parentid": {
			List<Map<String, Object>> cats = rows("itemcats", "parent_id", p.getOrDefault("parent_id", "0"));
			cats.sort(Comparator.comparingDouble(c -> d(c.get("sort"))));
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> c : cats)
				out.add(obj("id", c.get("id"), "name", c.get("name"), "parent_id", c.get("parent_id"), "itemcat_id",
						c.get("id"), "itemcat_name", c.get("name")));
			return out;
		}
		case "items/get_favorite":
			return recommend(p);
		case "items/add_recent_view": {
			String key = p.getOrDefault("user_key", "");
			t("views").add(0, obj("user_key", key, "itemcat_id", need(p, "itemcat_id")));
			List<Map<String, Object>> mine = rows("views", "user_key", key);
			if (mine.size() > 20)
				t("views").remove(mine.get(mine.size() - 1));
			return null;
		}
		case "items/web/search":
			return search(p, false);
		case "items/standard/get_by_itemcat":
			need(p, "itemcat_id");
			return search(p, false);
		case "activities/get_items_by_order":
			return search(p, true);
		case "items/store/search":
			return storeSearch(p);
		case "items/get_search_itemcat": {
			Map<Object, Object> cats = new LinkedHashMap<Object, Object>();
			for (Map<String, Object> it : t("items"))
				if (((String) it.get("item_name")).contains(p.getOrDefault("item_name", "")))
					cats.put(it.get("itemcat_id"), row("itemcats", "id", it.get("itemcat_id")).get("name"));
			List<Object> out = new ArrayList<Object>();
			for (Map.Entry<Object, Object> c : cats.entrySet())
				out.add(obj("id", c.getKey(), "name", c.getValue(), "itemcat_id", c.getKey(), "itemcat_name",
						c.getValue()));
			return out;
		}
		case "itemcats/brands": {
			Set<Object> ids = new LinkedHashSet<Object>();
			for (Map<String, Object> it : t("items"))
				if (inCat(it.get("itemcat_id"), need(p, "itemcat_id")))
					ids.add(it.get("brand_id"));
			List<Object> out = new ArrayList<Object>();
			for (Object id : ids)
				out.add(row("brands", "id", id));
			return out;
		}
		case "items/get_price_range": {
			double min = Double.MAX_VALUE, max = 0;
			for (Map<String, Object> it : t("items"))
				if (inCat(it.get("itemcat_id"), need(p, "itemcat_id"))) {
					double price = d(product(it).get("price"));
					min = Math.min(min, price);
					max = Math.max(max, price);
				}
			return obj("min_price", max == 0 ? 0 : (int) Math.floor(min), "max_price", (int) Math.ceil(max));
		}
		case "itemcats/props": {
			Object cat = need(p, "itemcat_id");
			List<Map<String, Object>> props = rows("props", "itemcat_id", cat);
			while (props.isEmpty() && row("itemcats", "id", cat) != null) {
				cat = row("itemcats", "id", cat).get("parent_id");
				props = rows("props", "itemcat_id", cat);
			}
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> pr : props) {
				List<Object> values = new ArrayList<Object>();
				for (Object v : (List<?>) pr.get("values"))
					values.add(obj("id", values.size() + 1, "name", v));
				out.add(obj("name", pr.get("name"), "itemcatId", pr.get("itemcat_id"), "is_enum_prop", true, "multi",
						false, "is_input_prop", false, "must", false, "sort", out.size(), "options", "",
						"prop_values", obj("prop_value", values)));
			}
			return out;
		}

		// product detail, comments
		case "items/detail/mobile":
			return product(found(row("items", "id", need(p, "item_id")), "商品不存在"));
		case "items/detail/web": {
			Map<String, Object> it = found(row("items", "id", need(p, "item_id")), "商品不存在");
			Map<String, Object> out = product(it);
			out.put("item_detail", obj("mobileContent", it.get("mobileContent"), "webContent", it.get("webContent")));
			return out;
		}
		case "items/activity":
			return found(activity(need(p, "store_id"), need(p, "item_id")), "商品没有参加活动");
		case "item_sku/sale_item/open_sku":
			return sku(found(listing(need(p, "store_id"), need(p, "item_id")), "门店没有该商品"));
		case "storeitem/get_proxy_stores":
			return proxyStores(p);
		case "items/query_price": {
			String[] stores = need(p, "store_ids").split(","), items = need(p, "item_ids").split(","),
					skus = need(p, "sku_ids").split(",");
			List<Object> out = new ArrayList<Object>();
			for (int i = 0; i < items.length; i++) {
				Map<String, Object> l = found(listing(stores[i], items[i]), "门店没有该商品");
				out.add(obj("store_id", l.get("store_id"), "item_id", l.get("item_id"), "sku_id", skus[i], "price",
						realPrice(l, skus[i]), "delivery", row("stores", "id", stores[i]).get("delivery")));
			}
			return out;
		}
		case "comments/get_item_comments":
			return comments(p);
		case "comments/add":
			return evaluate(p);

		// areas, addresses
		case "areas/get_by_parentid": {
			List<Map<String, Object>> areas = rows("areas", "parentid", p.getOrDefault("parent_id", "0"));
			if (areas.isEmpty())
				throw new Fail(404, "没有下级地区");
			return areas;
		}
		case "ip/provinces":
			return storeAreas(p, "province_code", null, null);
		case "ip/cities":
			return storeAreas(p, "city_code", "province_code", need(p, "province_code"));
		case "ip/countries":
			return storeAreas(p, "country_code", "city_code", need(p, "city_code"));
		case "addresses/all":
			return rows("addresses", "member_id", member(p).get("id"));
		case "addresses/add_or_update":
			return saveAddress(p);
		case "addresses/delete": {
			Map<String, Object> m = member(p);
			Map<String, Object> a = own(row("addresses", "id", need(p, "address_id")), m, "member_id");
			t("addresses").remove(a);
			List<Map<String, Object>> rest = rows("addresses", "member_id", m.get("id"));
			if (Boolean.TRUE.equals(a.get("is_default")) && !rest.isEmpty())
				rest.get(0).put("is_default", true);
			return null;
		}

		// cart, orders, trade
		case "shopcart/items": {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> c : rows("carts", "member_id", member(p).get("id")))
				out.add(cartProduct(c));
			return out;
		}
		case "shopcart/items/add":
			return addCart(p);
		case "shopcart/items/delete": {
			Map<String, Object> m = member(p);
			for (String id : need(p, "item_ids").split(","))
				t("carts").remove(own(row("carts", "id", id), m, "member_id"));
			return null;
		}
		case "orders/create":
			return createOrder(p);
		case "orders/get_member_orders": {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> o : rows("orders", "member_id", member(p).get("id"))) {
				String state = p.get("order_state"), sn = p.get("order_sn"), from = p.get("order_create_time_start"),
						to = p.get("order_create_time_end"), store = p.get("store_name");
				if ((state == null || state.equals("0") || same(o.get("order_state"), state))
						&& (sn == null || same(o.get("orderSN"), sn))
						&& (from == null || ((String) o.get("add_time")).compareTo(from) >= 0)
						&& (to == null || ((String) o.get("add_time")).compareTo(to) <= 0)
						&& (store == null || ((String) o.get("store_name")).contains(store)))
					list.add(0, o);
			}
			return page(list, p, "orders", "order");
		}
		case "orders/get_by_member_and_orderid":
			return order(p);
		case "orders/cancel": {
			Map<String, Object> o = order(p);
			long state = (long) d(o.get("order_state"));
			if (state != 10 && !(state == 20 && !same(o.get("payment_id"), 1)))
				throw new Fail(400, "订单不能取消");
			o.put("order_state", 0);
			for (Object x : items(o)) {
				Map<?, ?> oi = (Map<?, ?>) x;
				Map<String, Object> l = listing(o.get("store_id"), oi.get("item_id"));
				stock(l, String.valueOf(oi.get("sku_id")), -(long) d(oi.get("num")));
			}
			Map<String, Object> cash = row("cash_coupons", "id", o.get("cash_coupon_id"));
			if (cash != null)
				cash.put("used", false);
			return null;
		}
		case "orders/close":
			return step(order(p), 40, 50);
		case "orders/receive_goods":
			return step(order(p), 30, 40);
		case "trade/create":
			return trade(p);

		// favourites
		case "favorites/add": {
			Map<String, Object> m = member(p);
			for (Map<String, Object> f : rows("favorites", "memberId", m.get("id")))
				if (same(f.get("collectId"), need(p, "collect_id")) && same(f.get("collect_type"), need(p, "collect_type")))
					throw new Fail(409, "已经收藏过了");
			long id = nextId("favorites");
			t("favorites").add(obj("id", id, "collectId", Long.valueOf(p.get("collect_id")), "memberId", m.get("id"),
					"collect_type", Long.valueOf(p.get("collect_type")), "title", p.get("title"), "create_date", now(),
					"last_update", now()));
			return obj("result", id);
		}
		case "favorites/delete": {
			Map<String, Object> m = member(p);
			for (String id : need(p, "fav_ids").split(","))
				t("favorites").remove(own(row("favorites", "id", id), m, "memberId"));
			return null;
		}
		case "favorites/page": {
			List<Map<String, Object>> list = favorites(member(p).get("id"), need(p, "collect_type"));
			Collections.reverse(list);
			return pageOrNone(list, p, "favorites", "favorite");
		}
		case "favorites/getfavs":
			return favorites(need(p, "member_id"), need(p, "collect_type"));

		// stores, binding, activities
		case "stores/get_by_gps":
			return closerStores(p);
		case "stores/get_info_by_id":
			return found(row("stores", "id", need(p, "store_id")), "门店不存在");
		case "stores/get_info_by_ids": {
			List<Object> out = new ArrayList<Object>();
			for (String id : need(p, "store_ids").split(","))
				out.add(found(row("stores", "id", id), "门店不存在"));
			return out;
		}
		case "weixin/qr/get_store_by_uuid":
			return found(row("stores", "uuid", need(p, "uuid")), "门店不存在");
		case "activities/get_published": {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> a : rows("activities", "storeId", need(p, "store_id")))
				if (running(a))
					out.add(a);
			return out;
		}
		case "store_offline_activity/query":
			return page(rows("offline_activities", "store_id", need(p, "store_id")), p, "activitys", "activity");
		case "stores/message_count":
			return storeCount(need(p, "store_id"));
		case "weixin/qr/get_store_member": {
			Map<String, Object> b = row("store_members", "member_id", member(p).get("id"));
			return obj("store_member", b, "store", b == null ? null : row("stores", "id", b.get("store_id")));
		}
		case "weixin/qr/save_store_member": {
			Map<String, Object> m = member(p);
			Map<String, Object> s = found(row("stores", "uuid", need(p, "uuid")), "门店不存在");
			Map<String, Object> b = row("store_members", "member_id", m.get("id"));
			if (b != null && !same(b.get("store_id"), s.get("id")))
				throw new Fail(409, "已绑定其他门店");
			if (b == null)
				t("store_members").add(obj("id", nextId("store_members"), "store_id", s.get("id"), "member_id",
						m.get("id"), "create_date", now()));
			return null;
		}
		case "weixin/qr/cancel_store_member": {
			Map<String, Object> m = member(p);
			Map<String, Object> s = found(row("stores", "uuid", need(p, "uuid")), "门店不存在");
			Map<String, Object> b = row("store_members", "member_id", m.get("id"));
			if (b == null || !same(b.get("store_id"), s.get("id")))
				throw new Fail(404, "没有绑定该门店");
			t("store_members").remove(b);
			return null;
		}

		// coupons
		case "store_cash_coupon/query": {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : rows("cash_coupons", "member_id", need(p, "member_id"))) {
				Map<String, Object> out = new LinkedHashMap<String, Object>(c);
				out.put("store_name", row("stores", "id", c.get("store_id")).get("name"));
				out.put("state", Boolean.TRUE.equals(c.get("used")) ? 1 : expired(c.get("expired_date")) ? 2 : 0);
				if (p.get("state") == null || same(out.get("state"), p.get("state")))
					list.add(out);
			}
			return pageOrNone(list, p, "store_cash_coupons", "store_cash_coupon");
		}
		case "store_coupon/get_store_coupon_record": {
			String state = p.containsKey("stat") ? p.get("stat") : p.get("state");
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : rows("coupon_records", "member_id", need(p, "member_id"))) {
				Map<String, Object> out = new LinkedHashMap<String, Object>(r);
				out.put("state", Boolean.TRUE.equals(r.get("used")) ? 1 : expired(r.get("end_date")) ? 2 : 0);
				if (state == null || same(out.get("state"), state))
					list.add(out);
			}
			return pageOrNone(list, p, "store_coupon_records", "store_coupon_record");
		}
		case "store_coupon/query": {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : rows("store_coupons", "store_id", need(p, "store_id"))) {
				Map<String, Object> out = new LinkedHashMap<String, Object>(c);
				out.put("state", couponState(c));
				if (p.get("type") == null || p.get("type").equals("0") || same(out.get("state"), p.get("type")))
					list.add(out);
			}
			return page(list, p, "store_coupons", "store_coupon");
		}
		case "store_coupon/member_receive_coupon": {
			Map<String, Object> m = member(p);
			Map<String, Object> c = found(row("store_coupons", "id", need(p, "pmt_id")), "兑换券不存在");
			for (Map<String, Object> r : rows("coupon_records", "pmt_id", c.get("id")))
				if (same(r.get("member_id"), m.get("id")))
					throw new Fail(202, "已经领取过了");
			if (couponState(c) != 1 || d(c.get("get_total")) >= d(c.get("total")))
				throw new Fail(400, "兑换券已领完或已结束");
			c.put("get_total", (long) d(c.get("get_total")) + 1);
			long id = nextId("coupon_records");
			t("coupon_records").add(obj("id", id, "couponId", String.format("C%04d", id), "member_id", m.get("id"),
					"pmt_id", c.get("id"), "store_id", c.get("store_id"), "store_name",
					row("stores", "id", c.get("store_id")).get("name"), "create_date", now(), "end_date",
					c.get("end_date"), "used", false));
			return null;
		}
		case "store_coupon/get_member_receive_ids": {
			List<String> ids = new ArrayList<String>();
			for (Map<String, Object> r : rows("coupon_records", "member_id", need(p, "member_id")))
				if (same(r.get("store_id"), need(p, "store_id")))
					ids.add(String.valueOf(r.get("pmt_id")));
			return obj("result", String.join(",", ids));
		}
		default:
			throw new Fail(404, "没有这个接口: " + route);
		}
	}

	// ---------------------------------------------------------------- members

	private static Map<String, Object> userInfo(Map<String, Object> m) {
		String token = UUID.randomUUID().toString().replace("-", "");
		t("tokens").add(obj("token", token, "member_id", m.get("id")));
		Map<String, Object> out = new LinkedHashMap<String, Object>(m);
		out.remove("pwd");
		out.put("token", token);
		return out;
	}

	private static Map<String, Object> member(Map<String, String> p) {
		Map<String, Object> tk = row("tokens", "token", p.get("token"));
		if (tk == null)
			throw new Fail(401, "请重新登录");
		return row("members", "id", tk.get("member_id"));
	}

	private static Map<String, Object> bind(String uid, String type) {
		for (Map<String, Object> b : rows("binds", "uid", uid))
			if (same(b.get("type"), type))
				return b;
		return null;
	}

	@SuppressWarnings("unchecked")
	private static Object updateMember(Map<String, String> p) {
		Map<String, Object> m = member(p);
		for (Map.Entry<String, String> e : p.entrySet()) {
			String k = e.getKey();
			Object v = e.getValue().matches("-?\\d+") ? (Object) Long.valueOf(e.getValue()) : e.getValue();
			if (k.equals("nick_name"))
				m.put("nickname", v);
			else if (k.equals("avatar") || k.endsWith("_code"))
				m.put(k, v);
			else if (k.startsWith("lama_") || k.startsWith("baby_")) {
				String who = k.substring(0, 4);
				if (m.get(who) == null)
					m.put(who, obj("id", m.get("id")));
				((Map<String, Object>) m.get(who)).put(k.substring(5), v);
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- catalogue

	/** A product as ProductItem: lowest on-sale price, stock over the listings, comment counts. */
	private static Map<String, Object> product(Map<String, Object> it) {
		double price = 0;
		long storage = 0;
		boolean hasSku = false;
		for (Map<String, Object> l : rows("listings", "item_id", it.get("id")))
			if (same(l.get("status"), 1)) {
				if (price == 0 || d(l.get("price")) < price)
					price = d(l.get("price"));
				storage += (long) d(l.get("storage"));
				hasSku |= l.get("skus") != null;
			}
		long[] counts = new long[3];
		for (Map<String, Object> c : rows("comments", "item_id", it.get("id")))
			counts[d(c.get("score")) >= 4 ? 0 : d(c.get("score")) == 3 ? 1 : 2]++;
		List<Object> images = new ArrayList<Object>();
		for (Object url : (List<?>) it.get("images"))
			images.add(obj("url", url));
		return obj("id", it.get("id"), "item_name", it.get("item_name"), "image", ((List<?>) it.get("images")).get(0),
				"price", price == 0 ? it.get("advice_price") : price, "advice_price", it.get("advice_price"), "storage",
				storage, "sale_num", it.get("sale_num"), "haoping", counts[0], "zhongping", counts[1], "chaping",
				counts[2], "has_sku", hasSku, "itemcat_id", it.get("itemcat_id"), "brand_id", it.get("brand_id"),
				"discount", 0.0, "discount_info", "", "item_images", obj("item_image", images));
	}

	private static boolean onSale(Map<String, Object> it) {
		for (Map<String, Object> l : rows("listings", "item_id", it.get("id")))
			if (same(l.get("status"), 1))
				return true;
		return false;
	}

	/** True if category cat is parent or one of its descendants. */
	private static boolean inCat(Object cat, Object parent) {
		for (Map<String, Object> c = row("itemcats", "id", cat); c != null; c = row("itemcats", "id", c.get("parent_id")))
			if (same(c.get("id"), parent))
				return true;
		return false;
	}

	private static Object recommend(Map<String, String> p) {
		List<Object> recent = new ArrayList<Object>();
		for (Map<String, Object> v : rows("views", "user_key", p.getOrDefault("user_key", "")))
			recent.add(v.get("itemcat_id"));
		List<Map<String, Object>> preferred = new ArrayList<Map<String, Object>>(), others = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> it : t("items"))
			if (onSale(it)) {
				boolean viewed = false;
				for (Object cat : recent)
					viewed |= inCat(it.get("itemcat_id"), cat);
				(viewed ? preferred : others).add(it);
			}
		Collections.shuffle(preferred, random);
		Collections.shuffle(others, random);
		preferred.addAll(others);
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> it : preferred.subList(0, Math.min(preferred.size(), Integer.parseInt(p.getOrDefault("limit", "4")))))
			out.add(product(it));
		return out;
	}

	/** items/web/search, items/standard/get_by_itemcat and (activity) activities/get_items_by_order. */
	@SuppressWarnings("unchecked")
	private static Object search(Map<String, String> p, boolean activity) {
		Map<String, Object> act = activity ? found(row("activities", "id", need(p, "activity_id")), "活动不存在") : null;
		String name = p.get("item_name"), cat = p.get("itemcat_id"), brand = p.get("brand_id"),
				props = p.get("props"), stores = p.get("store_ids");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> it : t("items")) {
			Map<String, Object> pi = product(it);
			boolean ok = onSale(it) && (name == null || ((String) it.get("item_name")).contains(name))
					&& (cat == null || inCat(it.get("itemcat_id"), cat)) && (brand == null || same(it.get("brand_id"), brand))
					&& (p.get("min_price") == null || d(pi.get("price")) >= d(p.get("min_price")))
					&& (p.get("max_price") == null || d(pi.get("price")) <= d(p.get("max_price")));
			if (ok && props != null)
				for (String pair : props.split(";"))
					ok &= pair.isEmpty() || same(((Map<String, Object>) it.get("props")).get(pair.split(":")[0]),
							pair.substring(pair.indexOf(':') + 1));
			if (ok && stores != null) {
				boolean listed = false;
				for (String s : stores.split(","))
					listed |= listing(s, it.get("id")) != null;
				ok = listed;
			}
			if (ok && act != null)
				ok = ((List<Object>) act.get("item_ids")).contains(it.get("id"));
			if (ok)
				list.add(pi);
		}
		sort(list, activity ? p.get("orderby") : p.get("order_by"));
		return page(list, p, "items", "item");
	}

	private static Object storeSearch(Map<String, String> p) {
		String name = p.get("item_name"), cat = p.get("itemcat_id"), status = p.get("status");
		Map<String, Object> store = found(row("stores", "id", need(p, "store_id")), "门店不存在");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> l : rows("listings", "store_id", store.get("id"))) {
			Map<String, Object> it = row("items", "id", l.get("item_id"));
			if ((status == null || same(l.get("status"), status))
					&& (name == null || ((String) it.get("item_name")).contains(name))
					&& (cat == null || inCat(it.get("itemcat_id"), cat))) {
				Map<String, Object> out = product(it);
				out.putAll(obj("id", l.get("id"), "item_id", it.get("id"), "store_id", store.get("id"), "store_name",
						store.get("name"), "proxy_id", store.get("id"), "seller_id", store.get("seller_id"), "item_code",
						"I" + it.get("id"), "itemcat_name", row("itemcats", "id", it.get("itemcat_id")).get("name"),
						"itemcatcode", String.valueOf(it.get("itemcat_id")), "list_time", l.get("list_time"),
						"item_state", l.get("status"), "praise", String.valueOf(l.get("praise")), "price",
						l.get("price"), "storage", l.get("storage"), "sale_num", l.get("sale_num"), "has_sku",
						l.get("skus") != null));
				list.add(out);
			}
		}
		sort(list, p.get("order_by"));
		return page(list, p, "sale_items", "sale_item");
	}

	/** Sorts by "field:asc|desc", field one of haoping, saleNum, praise, price. */
	private static void sort(List<Map<String, Object>> list, String orderBy) {
		if (orderBy == null || !orderBy.contains(":"))
			return;
		String key = orderBy.split(":")[0];
		String field = key.equals("saleNum") ? "sale_num" : key;
		Comparator<Map<String, Object>> c = Comparator.comparingDouble(m -> d(m.get(field)));
		list.sort(orderBy.endsWith("desc") ? c.reversed() : c);
	}

	// ---------------------------------------------------------------- listings, SKUs, prices

	private static Map<String, Object> listing(Object store, Object item) {
		for (Map<String, Object> l : rows("listings", "store_id", store))
			if (same(l.get("item_id"), item) && same(l.get("status"), 1))
				return l;
		return null;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> skuOf(Map<String, Object> l, String skuId) {
		if (skuId == null || skuId.equals("0"))
			return null;
		if (l.get("skus") != null)
			for (Map<String, Object> s : (List<Map<String, Object>>) l.get("skus"))
				if (same(s.get("id"), skuId))
					return s;
		throw new Fail(404, "规格不存在");
	}

	/** The running activity of the store that holds the item, or null. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> activity(Object store, Object item) {
		for (Map<String, Object> a : rows("activities", "storeId", store))
			if (running(a) && ((List<Object>) a.get("item_ids")).contains(Long.valueOf(String.valueOf(item))))
				return a;
		return null;
	}

	/** Listing or SKU price, times the discount of a running activity. */
	private static double realPrice(Map<String, Object> l, String skuId) {
		Map<String, Object> sku = skuOf(l, skuId);
		double price = d((sku != null ? sku : l).get("price"));
		Map<String, Object> a = activity(l.get("store_id"), l.get("item_id"));
		return Math.round(price * (a == null ? 1 : d(a.get("discount"))) * 100) / 100.0;
	}

	/** Takes num off the stock of the listing (and its SKU) and adds it to the sales. */
	private static void stock(Map<String, Object> l, String skuId, long num) {
		Map<String, Object> sku = skuOf(l, skuId);
		if (sku != null)
			sku.put("storage", (long) d(sku.get("storage")) - num);
		l.put("storage", (long) d(l.get("storage")) - num);
		l.put("sale_num", (long) d(l.get("sale_num")) + num);
		Map<String, Object> it = row("items", "id", l.get("item_id"));
		it.put("sale_num", (long) d(it.get("sale_num")) + num);
	}

	@SuppressWarnings("unchecked")
	private static Object sku(Map<String, Object> l) {
		List<Object> keys = new ArrayList<Object>(), values = new ArrayList<Object>();
		if (l.get("skus") != null) {
			for (Map<String, Object> k : (List<Map<String, Object>>) l.get("sku_keys")) {
				List<Object> entries = new ArrayList<Object>();
				for (Map.Entry<String, Object> e : ((Map<String, Object>) k.get("values")).entrySet())
					entries.add(obj("key", e.getKey(), "value", e.getValue()));
				keys.add(obj("key", k.get("key"), "map", obj("entry", entries)));
			}
			for (Map<String, Object> s : (List<Map<String, Object>>) l.get("skus"))
				values.add(obj("key", s.get("keys"), "value", obj("id", s.get("id"), "price", s.get("price"), "storage",
						s.get("storage"))));
		}
		return obj("sku_keys", obj("sku_key", keys), "valueMap", obj("entry", values));
	}

	private static Object proxyStores(Map<String, String> p) {
		List<Object> out = new ArrayList<Object>();
		Map<String, Object> bound = row("store_members", "member_id", p.getOrDefault("member_id", "0"));
		for (Map<String, Object> s : t("stores")) {
			Map<String, Object> l = listing(s.get("id"), need(p, "item_id"));
			if (l != null && d(l.get("storage")) > 0
					&& (p.get("area_code") == null || same(s.get("country_code"), p.get("area_code")))) {
				if (bound != null && same(bound.get("store_id"), s.get("id")))
					out.add(0, s);
				else
					out.add(s);
			}
		}
		if (out.isEmpty())
			throw new Fail(404, "附近没有门店销售该商品");
		return out;
	}

	// ---------------------------------------------------------------- comments

	private static Object comments(Map<String, String> p) {
		String state = p.getOrDefault("state", "0");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : rows("comments", "item_id", need(p, "item_id"))) {
			double score = d(c.get("score"));
			int kind = score >= 4 ? 1 : score == 3 ? 2 : 3;
			if (!state.equals("0") && !state.equals(String.valueOf(kind)))
				continue;
			Map<String, Object> m = row("members", "id", c.get("member_id"));
			String name = (String) m.get("nickname");
			if (Boolean.TRUE.equals(c.get("anonymous")))
				name = name.substring(0, 1) + "***";
			list.add(0, obj("id", c.get("id"), "member_name", name, "member_image", m.get("avatar"), "content",
					c.get("content"), "create_date", c.get("create_date"), "score", c.get("score")));
		}
		return page(list, p, "comments", "comment");
	}

	@SuppressWarnings("unchecked")
	private static Object evaluate(Map<String, String> p) {
		Map<String, Object> m = member(p);
		Map<String, Object> o = own(row("orders", "id", need(p, "order_id")), m, "member_id");
		if (!same(o.get("order_state"), 40))
			throw new Fail(400, "订单还不能评价");
		Map<String, Object> item = null;
		boolean all = true;
		for (Object x : items(o)) {
			Map<String, Object> oi = (Map<String, Object>) x;
			if (item == null && same(oi.get("item_id"), need(p, "order_item_id")) && !Boolean.TRUE.equals(oi.get("is_comment")))
				item = oi;
			else
				all &= Boolean.TRUE.equals(oi.get("is_comment"));
		}
		if (item == null)
			throw new Fail(400, "该商品已评价或不在订单中");
		item.put("is_comment", true);
		o.put("is_comment", all);
		t("comments").add(obj("id", nextId("comments"), "item_id", Long.valueOf((String) item.get("item_id")),
				"member_id", m.get("id"), "order_id", o.get("id"), "score", Long.valueOf(need(p, "score")), "content",
				p.getOrDefault("content", ""), "anonymous", bool(p.get("anonymous")), "create_date", now()));
		return null;
	}

	// ---------------------------------------------------------------- areas, addresses

	/** Areas at the level of field that hold a store listing the item, within parent. */
	private static Object storeAreas(Map<String, String> p, String field, String parentField, String parent) {
		Set<Object> codes = new LinkedHashSet<Object>();
		for (Map<String, Object> s : t("stores"))
			if (listing(s.get("id"), need(p, "item_id")) != null && (parent == null || same(s.get(parentField), parent)))
				codes.add(s.get(field));
		List<Object> out = new ArrayList<Object>();
		for (Object code : codes)
			out.add(row("areas", "codeid", code));
		if (out.isEmpty())
			throw new Fail(404, "没有销售该商品的地区");
		return out;
	}

	private static Object saveAddress(Map<String, String> p) {
		Map<String, Object> m = member(p);
		List<Map<String, Object>> mine = rows("addresses", "member_id", m.get("id"));
		Map<String, Object> a;
		if (p.get("address_id") != null && !p.get("address_id").equals("0")) {
			a = own(row("addresses", "id", p.get("address_id")), m, "member_id");
		} else {
			t("addresses").add(a = obj("id", nextId("addresses"), "member_id", m.get("id")));
		}
		for (String k : new String[] { "true_name", "mobile", "address", "provincecode", "citycode", "countycode" })
			a.put(k, need(p, k));
		a.put("postcode", p.getOrDefault("postcode", "000000"));
		a.put("province", found(row("areas", "codeid", a.get("provincecode")), "地区不存在").get("name"));
		a.put("city", found(row("areas", "codeid", a.get("citycode")), "地区不存在").get("name"));
		a.put("county", found(row("areas", "codeid", a.get("countycode")), "地区不存在").get("name"));
		boolean isDefault = bool(p.get("is_default")) || mine.isEmpty();
		if (isDefault)
			for (Map<String, Object> other : mine)
				other.put("is_default", false);
		a.put("is_default", isDefault);
		return a;
	}

	// ---------------------------------------------------------------- cart, orders, trade

	private static Map<String, Object> cartProduct(Map<String, Object> c) {
		Map<String, Object> it = row("items", "id", c.get("item_id"));
		Map<String, Object> s = row("stores", "id", c.get("store_id"));
		Map<String, Object> l = listing(c.get("store_id"), c.get("item_id"));
		Map<String, Object> sku = l == null ? null : skuOf(l, String.valueOf(c.get("sku_id")));
		return obj("id", c.get("id"), "item_id", it.get("id"), "store_id", s.get("id"), "store_name", s.get("name"),
				"title", it.get("item_name"), "image", ((List<?>) it.get("images")).get(0), "price",
				l == null ? 0 : (sku != null ? sku : l).get("price"), "num", c.get("num"), "discount", 0.0,
				"discount_info", "", "delivery", s.get("delivery"), "saleitemsku_id", c.get("sku_id"), "sku_info",
				c.get("sku_info"));
	}

	private static Object addCart(Map<String, String> p) {
		Map<String, Object> m = member(p);
		Map<String, Object> l = found(listing(need(p, "store_id"), need(p, "item_id")), "门店没有该商品");
		String skuId = p.getOrDefault("sku_id", "0");
		Map<String, Object> sku = skuOf(l, skuId);
		if (same(row("stores", "id", l.get("store_id")).get("seller_id"), m.get("id")))
			throw new Fail(460, "不能购买自己门店的商品");
		Map<String, Object> c = null;
		for (Map<String, Object> r : rows("carts", "member_id", m.get("id")))
			if (same(r.get("item_id"), l.get("item_id")) && same(r.get("store_id"), l.get("store_id"))
					&& same(r.get("sku_id"), skuId))
				c = r;
		long num = Long.parseLong(need(p, "num")) + (c == null ? 0 : (long) d(c.get("num")));
		if (num > d((sku != null ? sku : l).get("storage")))
			throw new Fail(400, "库存不足");
		if (c == null)
			t("carts").add(c = obj("id", nextId("carts"), "member_id", m.get("id"), "item_id", l.get("item_id"),
					"store_id", l.get("store_id"), "sku_id", Long.valueOf(skuId), "sku_info", p.get("sku_info")));
		c.put("num", num);
		return null;
	}

	@SuppressWarnings("unchecked")
	private static Object createOrder(Map<String, String> p) {
		Map<String, Object> m = member(p);
		String[] stores = need(p, "store_ids").split(","), items = need(p, "item_ids").split(";"),
				nums = need(p, "item_nums").split(";"), skus = need(p, "item_sku_ids").split("\\|"),
				deliveries = need(p, "delivery_methods").split(","), cashes = p.getOrDefault("cash_coupons", "").split(";");
		if (items.length != stores.length || nums.length != stores.length || skus.length != stores.length
				|| deliveries.length != stores.length)
			throw new Fail(400, "订单参数不符");
		String addressId = p.getOrDefault("address_id", "0");
		Map<String, Object> address = addressId.equals("0") ? null : own(row("addresses", "id", addressId), m, "member_id");
		String payment = need(p, "payment_id");
		List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
		List<Object[]> stockPlan = new ArrayList<Object[]>();
		List<Map<String, Object>> usedCoupons = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < stores.length; i++) {
			Map<String, Object> s = found(row("stores", "id", stores[i]), "门店不存在");
			String[] ids = items[i].split(","), ns = nums[i].split(","), ks = skus[i].split(";");
			if (ns.length != ids.length || ks.length != ids.length)
				throw new Fail(400, "订单参数不符");
			boolean delivery = deliveries[i].equals("1");
			if (delivery && (!((String) s.get("delivery")).contains("1") || address == null))
				throw new Fail(400, "该门店不能配送");
			double goods = 0;
			List<Object> orderItems = new ArrayList<Object>();
			for (int j = 0; j < ids.length; j++) {
				Map<String, Object> l = found(listing(s.get("id"), ids[j]), "商品已下架");
				Map<String, Object> sku = skuOf(l, ks[j]);
				long num = Long.parseLong(ns[j]);
				if (num < 1 || num > d((sku != null ? sku : l).get("storage")))
					throw new Fail(400, "库存不足");
				double price = realPrice(l, ks[j]);
				goods += price * num;
				Map<String, Object> it = row("items", "id", l.get("item_id"));
				orderItems.add(obj("id", j + 1, "item_id", String.valueOf(it.get("id")), "item_name", it.get("item_name"),
						"image", ((List<?>) it.get("images")).get(0), "price", price, "num", num, "sku_id",
						Long.valueOf(ks[j]), "is_comment", false));
				stockPlan.add(new Object[] { l, ks[j], num });
			}
			double shipping = delivery && goods < 58 ? 5.0 : 0.0;
			Map<String, Object> cash = null;
			if (i < cashes.length && !cashes[i].matches("[0-9.]*")) { // "0.0" is none
				cash = row("cash_coupons", "couponId", cashes[i]);
				if (cash == null || !same(cash.get("member_id"), m.get("id")) || !same(cash.get("store_id"), s.get("id"))
						|| Boolean.TRUE.equals(cash.get("used")) || expired(cash.get("expired_date")) || usedCoupons.contains(cash))
					throw new Fail(400, "兑换券不可用");
				usedCoupons.add(cash);
			}
			double discount = cash == null ? 0.0 : d(cash.get("cash"));
			long id = nextId("orders") + i;
			orders.add(obj("id", id, "order_id", id, "orderSN", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id,
					"store_id", s.get("id"), "store_name", s.get("name"), "store_tel", s.get("tel"), "member_id", m.get("id"), "member_name",
					m.get("nickname"), "add_time", now(), "delivery_method", Long.valueOf(deliveries[i]), "payment_id",
					Long.valueOf(payment), "payment_name", payment.equals("0") ? "货到付款" : payment.equals("1") ? "支付宝" : "通联支付",
					"order_state", payment.equals("0") ? 20 : 10, "order_type", 0, "goods_amount", round(goods),
					"discount", discount, "shipping_fee", shipping, "order_amount",
					round(Math.max(0, goods + shipping - discount)), "refund_amount", 0.0, "out_sn", "", "title",
					((Map<?, ?>) orderItems.get(0)).get("item_name"), "sku_info", "", "is_comment", false, "logs", "",
					"order_address", address == null ? null : new LinkedHashMap<String, Object>(address), "items",
					obj("item", orderItems), "cash_coupon_id", cash == null ? null : cash.get("id")));
		}
		for (Object[] s : stockPlan)
			stock((Map<String, Object>) s[0], (String) s[1], (Long) s[2]);
		for (Map<String, Object> c : usedCoupons)
			c.put("used", true);
		t("orders").addAll(orders);
		return orders;
	}

	private static Map<String, Object> order(Map<String, String> p) {
		return own(row("orders", "id", need(p, "order_id")), member(p), "member_id");
	}

	private static List<?> items(Map<String, Object> o) {
		return (List<?>) ((Map<?, ?>) o.get("items")).get("item");
	}

	private static Object step(Map<String, Object> o, int from, int to) {
		if (!same(o.get("order_state"), from))
			throw new Fail(400, "订单状态不符");
		o.put("order_state", to);
		return null;
	}

	private static Object trade(Map<String, String> p) {
		Map<String, Object> m = member(p);
		String[] ids = need(p, "order_ids").split(","), sns = need(p, "order_sns").split(",");
		if (sns.length != ids.length)
			throw new Fail(400, "订单参数不符");
		double amount = 0;
		for (int i = 0; i < ids.length; i++) {
			Map<String, Object> o = own(row("orders", "id", ids[i]), m, "member_id");
			if (!same(o.get("orderSN"), sns[i]) || !same(o.get("order_state"), 10))
				throw new Fail(400, "订单不能支付");
			amount += d(o.get("order_amount"));
		}
		if (Math.abs(amount - d(need(p, "amount"))) > 0.01)
			throw new Fail(400, "金额不符");
		String sn = "T" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextId("trades");
		t("trades").add(obj("id", nextId("trades"), "trade_sn", sn, "member_id", m.get("id"), "order_ids",
				p.get("order_ids"), "amount", amount, "payment_id", p.get("payment_id"), "paid", false));
		return obj("result", sn);
	}

	// ---------------------------------------------------------------- favourites, stores, coupons

	private static List<Map<String, Object>> favorites(Object memberId, String type) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : rows("favorites", "memberId", memberId))
			if (same(f.get("collect_type"), type))
				list.add(f);
		return list;
	}

	private static Object closerStores(Map<String, String> p) {
		double lng = d(need(p, "longitude")), lat = d(need(p, "latitude"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : t("stores")) {
			Map<String, Object> out = new LinkedHashMap<String, Object>(s);
			double dLat = Math.toRadians(d(s.get("y")) - lat), dLng = Math.toRadians(d(s.get("x")) - lng);
			double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
					* Math.cos(Math.toRadians(d(s.get("y")))) * Math.pow(Math.sin(dLng / 2), 2);
			out.put("distance", Math.round(2 * 6371000 * Math.asin(Math.sqrt(a))));
			list.add(out);
		}
		list.sort(Comparator.comparingDouble(s -> d(s.get("distance"))));
		return page(list, p, "stores", "store");
	}

	private static Object storeCount(String storeId) {
		long[] n = new long[9];
		for (Map<String, Object> l : rows("listings", "store_id", storeId)) {
			n[0]++;
			if (same(l.get("status"), 1))
				n[2]++;
		}
		n[1] = rows("store_members", "store_id", storeId).size();
		for (Map<String, Object> o : rows("orders", "store_id", storeId)) {
			n[4]++;
			long state = (long) d(o.get("order_state"));
			n[5] += state == 10 ? 1 : 0;
			n[6] += state == 20 ? 1 : 0;
			n[7] += state == 30 ? 1 : 0;
			n[8] += state == 40 && !Boolean.TRUE.equals(o.get("is_comment")) ? 1 : 0;
		}
		return obj("total_items", n[0], "total_members", n[1], "total_listed_items", n[2], "total_unreply_questions",
				n[3], "total_orders", n[4], "unpay_orders", n[5], "unsend_orders", n[6], "unreceived_orders", n[7],
				"uncomment_orders", n[8]);
	}

	private static boolean running(Map<String, Object> a) {
		return now().compareTo((String) a.get("start_date")) >= 0 && !expired(a.get("end_date"));
	}

	/** StoreCouponState: 1 going, 2 finished, 3 canceled. */
	private static int couponState(Map<String, Object> c) {
		if (Boolean.TRUE.equals(c.get("canceled")))
			return 3;
		return running(c) && d(c.get("get_total")) < d(c.get("total")) ? 1 : 2;
	}

	// ---------------------------------------------------------------- state helpers

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> t(String table) {
		return (List<Map<String, Object>>) db.computeIfAbsent(table, k -> new ArrayList<Object>());
	}

	private static Map<String, Object> row(String table, String key, Object value) {
		for (Map<String, Object> r : t(table))
			if (same(r.get(key), value))
				return r;
		return null;
	}

	private static List<Map<String, Object>> rows(String table, String key, Object value) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : t(table))
			if (same(r.get(key), value))
				list.add(r);
		return list;
	}

	private static long nextId(String table) {
		long max = 0;
		for (Map<String, Object> r : t(table))
			max = Math.max(max, (long) d(r.get("id")));
		return max + 1;
	}

	private static <T> T found(T o, String message) {
		if (o == null)
			throw new Fail(404, message);
		return o;
	}

	private static Map<String, Object> own(Map<String, Object> r, Map<String, Object> m, String memberKey) {
		if (!same(found(r, "记录不存在").get(memberKey), m.get("id")))
			throw new Fail(403, "不是你的记录");
		return r;
	}

	private static String need(Map<String, String> p, String key) {
		String v = p.get(key);
		if (v == null)
			throw new Fail(400, "缺少参数 " + key);
		return v;
	}

	/** As page(), but an empty list is left out, as the server does with favourites and coupon lists. */
	private static Map<String, Object> pageOrNone(List<Map<String, Object>> list, Map<String, String> p, String outer, String inner) {
		Map<String, Object> out = page(list, p, outer, inner);
		if (list.isEmpty())
			out.remove(outer);
		return out;
	}

	private static Map<String, Object> page(List<Map<String, Object>> list, Map<String, String> p, String outer, String inner) {
		int no = Math.max(1, Integer.parseInt(p.getOrDefault("page_no", "1")));
		int size = Math.max(1, Integer.parseInt(p.getOrDefault("page_size", "10")));
		int total = list.size(), pages = (total + size - 1) / size;
		List<String> numbers = new ArrayList<String>();
		for (int i = 1; i <= pages; i++)
			numbers.add(String.valueOf(i));
		Map<String, Object> page = obj("current_page", String.valueOf(no), "total_results", String.valueOf(total),
				"one_pagesize", String.valueOf(size), "total_pages", String.valueOf(pages), "has_next_page", no < pages,
				"has_previous_page", no > 1, "is_first_page", no == 1, "is_last_page", no >= pages,
				"navigate_page_numbers", String.join(",", numbers));
		List<Object> sub = new ArrayList<Object>(list.subList(Math.min((no - 1) * size, total), Math.min(no * size, total)));
		return obj(outer, obj(inner, sub), "page", page);
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static boolean same(Object a, Object b) {
		return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
	}

	private static double d(Object o) {
		return o instanceof Number ? ((Number) o).doubleValue() : o == null ? 0 : Double.parseDouble(o.toString());
	}

	private static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static boolean bool(String s) {
		return "true".equals(s) || "1".equals(s);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static boolean expired(Object date) {
		return date != null && now().compareTo((String) date) > 0;
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
