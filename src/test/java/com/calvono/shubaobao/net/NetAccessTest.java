/*
 * Exercises the synchronous NetAccess calls against the stub shop server. It covers the code,
 * message and data envelope, dropped and stalled connections, product search, the cart-to-order
 * path and addresses. Tests log in through the login helper and pass the returned token into later
 * requests. Entry objects become request parameters through toBasicNameValueList.
 */
package com.calvono.shubaobao.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.ShopTestSupport;
import com.calvono.shubaobao.domain.Address;
import com.calvono.shubaobao.domain.CartProduct;
import com.calvono.shubaobao.domain.Orders;
import com.calvono.shubaobao.domain.ProductItem;
import com.calvono.shubaobao.domain.SearchProduct;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.domain.no.OrderResponse;
import com.calvono.shubaobao.entry.AddressEntry;
import com.calvono.shubaobao.entry.CartEntry;
import com.calvono.shubaobao.entry.CreateOrderEntry;
import com.calvono.shubaobao.entry.GetOrderEntry;
import com.calvono.shubaobao.entry.SearchEntry;
import com.dortetor.mainsupport.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class NetAccessTest {

	@BeforeClass
	public static void startServer() {
		ShopServer.start();
	}

	@Before
	public void setUp() {
		ShopTestSupport.freshServer();
	}

	/**
	 * Uses the server's message as the assertion text, so a failed login shows its cause instead
	 * of a later null token.
	 */
	private static UserInfo login(String mobile, String password) {
		SBBResult result = NetAccess.login(mobile, StringUtils.md5(password));
		assertTrue(result.getMessage(), result.isSuccess());
		return (UserInfo) result.getData();
	}

	@Test
	public void envelopeGivesCodeMessageAndData() {
		// A wrong password gives BAD_REQUEST with a non-empty message and no data, so failures
		// still fill the envelope.
		SBBResult wrong = NetAccess.login("13800000001", StringUtils.md5("wrong"));
		assertEquals(NetAccessCode.BAD_REQUEST.getCode(), wrong.getCode());
		assertFalse(wrong.getMessage().isEmpty());
		assertNull(wrong.getData());

		UserInfo user = login("13800000001", "123456");
		assertNotNull(user.getToken());
		assertEquals(Integer.valueOf(1), user.getId());
		assertEquals(0, user.getLama().getSex());

		assertTrue(NetAccess.getCart(user.getToken()).isSuccess());
		// An unknown token is flagged unauthorized and not timeout, which keeps the two cases
		// apart.
		SBBResult stale = NetAccess.getCart("no-such-token");
		assertTrue(stale.isUnauthorized());
		assertFalse(stale.isTimeout());
	}

	@Test
	public void droppedConnectionIsNetworkError() {
		// While the server drops connections, the call still returns a result. It is NETWORK_ERROR
		// with the network_error text, and it is not flagged as a timeout.
		ShopServer.drop(true);
		SBBResult result = NetAccess.getClassify(0);
		assertEquals(NetAccessCode.NETWORK_ERROR.getCode(), result.getCode());
		assertFalse(result.isTimeout());
		assertEquals(Global.getContext().getString(R.string.network_error), result.getMessage());
	}

	@Test
	public void stalledAnswerIsTimeout() {
		// The stall is 5000 ms longer than the library's READ_TIMEOUT, so the read gives up first.
		// The result is flagged timeout, not success, and carries the network_timeout text.
		ShopServer.stall(com.dortetor.mainsupport.core.net.NetAccess.READ_TIMEOUT + 5000);
		SBBResult result = NetAccess.getClassify(0);
		assertTrue(result.isTimeout());
		assertFalse(result.isSuccess());
		assertEquals(Global.getContext().getString(R.string.network_timeout), result.getMessage());
	}

	@Test
	public void searchFiltersSortsAndPages() {
		SearchEntry entry = new SearchEntry();
		// Two products match the name. With one item per page and price sorted descending, the
		// page holds only id 1, reports the total as the string 2, and is not the last page.
		entry.setItem_name("奶粉");
		entry.setOrder_by(SearchEntry.SORT_PRICE_DESC);
		entry.setPage_size(1);
		SBBResult result = NetAccess.searchProduct(entry);
		SearchProduct page = (SearchProduct) result.getData();
		List<ProductItem> items = page.getItems().getItem();
		assertEquals(1, items.size());
		assertEquals(Integer.valueOf(1), items.get(0).getId());
		assertEquals("2", page.getPage().getTotal_results());
		assertFalse(page.getPage().isIs_last_page());

		// A name that matches nothing gives an empty item list that still counts as the last page.
		entry.setItem_name("没有这个商品");
		page = (SearchProduct) NetAccess.searchProduct(entry).getData();
		assertEquals(0, page.getItems().getItem().size());
		assertTrue(page.getPage().isIs_last_page());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void cartToOrderAndCancel() {
		UserInfo user = login("13800000001", "123456");
		CartEntry sku = new CartEntry();
		sku.setToken(user.getToken());
		// Item 3 is added with SKU 502 and 2 pieces, and item 4 with no SKU. Raising the SKU row
		// to 100 pieces is refused with BAD_REQUEST.
		sku.setItem_id(3);
		sku.setStore_id(1);
		sku.setSku_id(502);
		sku.setNum(2);
		assertTrue(NetAccess.cartChange(sku.toBasicNameValueList()).isSuccess());
		CartEntry plain = new CartEntry();
		plain.setToken(user.getToken());
		plain.setItem_id(4);
		plain.setStore_id(1);
		plain.setNum(1);
		assertTrue(NetAccess.cartChange(plain.toBasicNameValueList()).isSuccess());
		sku.setNum(100);
		assertEquals(NetAccessCode.BAD_REQUEST.getCode(), NetAccess.cartChange(sku.toBasicNameValueList()).getCode());
		// A second account adding the same item of store 1 is refused with EX_BUYER_SAME_SELLER.
		CartEntry own = new CartEntry();
		own.setToken(login("13800000002", "654321").getToken());
		own.setItem_id(4);
		own.setStore_id(1);
		own.setNum(1);
		assertEquals(NetAccessCode.EX_BUYER_SAME_SELLER.getCode(), NetAccess.cartChange(own.toBasicNameValueList()).getCode());

		// The refused changes left the cart at two rows, and the SKU row comes first at a price of
		// 125.0.
		ArrayList<CartProduct> cart = (ArrayList<CartProduct>) NetAccess.getCart(user.getToken()).getData();
		assertEquals(2, cart.size());
		assertEquals(125.0, cart.get(0).getPrice(), 0.001);
		assertEquals(502, cart.get(0).getSaleitemsku_id());

		CreateOrderEntry entry = new CreateOrderEntry();
		entry.setToken(user.getToken());
		entry.setStore_ids("1");
		// Ids, counts and SKUs are parallel lists in the same order: item 3 with 2 pieces and SKU
		// 502, then item 4 with 1 piece. SKUs are separated by a semicolon, and item 4, added
		// without a SKU, is written as 0.
		entry.setItem_ids("3,4");
		entry.setItem_nums("2,1");
		entry.setItem_skus("502;0");
		entry.setDelivery_methods("1");
		entry.setShipping_fees("0.0");
		entry.setPayment_id(1);
		entry.setAddress_id(1);
		entry.setCash_coupons("M0001");
		SBBResult created = NetAccess.createOrder(entry.toBasicNameValueList());
		assertTrue(created.getMessage(), created.isSuccess());
		Orders order = ((List<Orders>) created.getData()).get(0);
		// 125 x 2 + 39 x 0.9 (store activity) - 10 (cash coupon), no shipping over 58
		assertEquals(285.1, order.getGoods_amount(), 0.001);
		// The order amount is the goods amount less the 10 of cash coupon M0001. State 10 is the
		// one the unpaid query below filters on.
		assertEquals(275.1, order.getOrder_amount(), 0.001);
		assertEquals(10, order.getOrder_state());
		assertEquals(2, order.getItems().getItem().size());
		assertEquals("黄浦区", order.getOrder_address().getCounty());
		// the coupon is used now
		assertEquals(NetAccessCode.BAD_REQUEST.getCode(), NetAccess.createOrder(entry.toBasicNameValueList()).getCode());

		// Filtering on state 10 finds the new order. After it is cancelled, no order is left in
		// that state.
		GetOrderEntry query = new GetOrderEntry();
		query.setToken(user.getToken());
		query.setOrder_state(10);
		OrderResponse unpaid = (OrderResponse) NetAccess.getOrders(query.toBasicNameValueList()).getData();
		assertEquals(1, unpaid.getOrders().getOrder().size());
		assertTrue(NetAccess.cancelOrder(user.getToken(), order.getOrder_id()).isSuccess());
		unpaid = (OrderResponse) NetAccess.getOrders(query.toBasicNameValueList()).getData();
		assertEquals(0, unpaid.getOrders().getOrder().size());
		// A cancelled order can no longer be confirmed as delivered.
		assertFalse(NetAccess.confirmDelivery(user.getToken(), order.getOrder_id()).isSuccess());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void addressAddAndDelete() {
		UserInfo user = login("13800000001", "123456");
		AddressEntry entry = new AddressEntry();
		entry.setToken(user.getToken());
		entry.setTrue_name("米爸");
		entry.setMobile("13800000009");
		entry.setProvincecode("110000");
		entry.setCitycode("110100");
		entry.setCountycode("110101");
		entry.setAddress("东单1号");
		entry.setPostcode("000000");
		entry.setIs_default(true);
		// The account already holds one address, so adding a default one makes two. The new one is
		// listed second and takes the default flag from the first.
		assertTrue(NetAccess.addAddress(entry.toBasicNameValueList()).isSuccess());

		ArrayList<Address> addresses = (ArrayList<Address>) NetAccess.getAddress(user.getToken()).getData();
		assertEquals(2, addresses.size());
		assertFalse(addresses.get(0).isIs_default());
		assertTrue(addresses.get(1).isIs_default());
		// Only the county code was sent, yet the listing returns the county name.
		assertEquals("东城区", addresses.get(1).getCounty());

		// Deleting the default address makes the remaining one the default again.
		assertTrue(NetAccess.deleteAddress(user.getToken(), addresses.get(1).getId()).isSuccess());
		addresses = (ArrayList<Address>) NetAccess.getAddress(user.getToken()).getData();
		assertEquals(1, addresses.size());
		assertTrue(addresses.get(0).isIs_default());
	}
}
