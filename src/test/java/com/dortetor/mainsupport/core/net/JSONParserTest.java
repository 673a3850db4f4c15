/*
 * Checks that JSONParser.toObject fills Json classes from a JSONObject by matching field names to
 * keys, converting loosely typed values and recursing into nested objects and lists. Item and
 * Order extend DomainObject, so their id is read back through getId. The first test feeds every
 * field a value of a slightly different JSON type, and the second feeds missing, null and
 * mismatched values and expects the Java defaults to stay.
 */
package com.dortetor.mainsupport.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.JSONParser;
import com.dortetor.mainsupport.core.net.json.Json;
import com.dortetor.support.ssoauth.domain.QQAuthInfo;

import com.dortetor.mainsupport.core.android.GlobalApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class JSONParserTest {

	public enum State { OPEN, CLOSED }

	public static class Item extends DomainObject implements Json {
		String title;
		double price;
	}

	public static class Items implements Json {
		List<Item> item;
	}

	/**
	 * Each field covers one case: a string, an int, a boolean, a string given a number, an enum, a
	 * nested object, a wrapper around a list, and a bare list.
	 */
	public static class Order extends DomainObject implements Json {
		String orderSN;
		int num;
		boolean is_comment;
		String page;
		State state;
		Item first;
		Items items;
		List<Item> list;
	}

	@Test
	public void nestedObjectsAndLists() throws Exception {
		// The types are mismatched on purpose: num is the string "3", is_comment is 1, page is the
		// number 2, and list is a single object rather than an array.
		Order o = JSONParser.toObject(new JSONObject("{\"id\":5,\"orderSN\":\"A1\",\"num\":\"3\",\"is_comment\":1,"
				+ "\"page\":2,\"state\":\"CLOSED\",\"first\":{\"id\":9,\"title\":\"t\",\"price\":12.5},"
				+ "\"items\":{\"item\":[{\"title\":\"a\"},{\"title\":\"b\"}]},\"list\":{\"title\":\"only\"}}"), Order.class);
		assertEquals(Integer.valueOf(5), o.getId());
		assertEquals("A1", o.orderSN);
		assertEquals(3, o.num);
		assertEquals(true, o.is_comment);
		assertEquals("2", o.page);
		assertEquals(State.CLOSED, o.state);
		assertEquals(Integer.valueOf(9), o.first.getId());
		assertEquals(12.5, o.first.price, 0);
		assertEquals(2, o.items.item.size());
		assertEquals("b", o.items.item.get(1).title);
		// A lone object under a list field is expected to become a one-element list.
		assertEquals("only", o.list.get(0).title);
	}

	@Test
	public void absentNullAndBadValuesKeepDefaults() throws Exception {
		// "x" cannot become an int, "NONE" is no State constant and 3 is no object, so each field
		// keeps its default.
		Order o = JSONParser.toObject(new JSONObject("{\"num\":\"x\",\"orderSN\":null,\"state\":\"NONE\",\"first\":3}"),
				Order.class);
		assertEquals(0, o.num);
		assertNull(o.orderSN);
		assertNull(o.state);
		assertNull(o.first);
		assertNull(o.getId());
		QQAuthInfo info = JSONParser.toObject(new JSONObject("{\"access_token\":\"T\",\"expires_in\":7776000,\"openid\":\"O\"}"),
				QQAuthInfo.class);
		// A JSON number read into a String field is expected to keep its digits as text.
		assertEquals("7776000", info.getExpires_in());
		assertNull(JSONParser.toObject(null, Order.class));
	}
}
