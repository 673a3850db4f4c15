/*
 * Gathers what is needed to place an order and flattens it into request pairs. Most per-item and
 * per-store values are held as ready-made strings, so the caller must build them before calling
 * toBasicNameValueList; this class does no joining or arithmetic. Required fields are always
 * added, while the SKU, discount-info and discount-coupon fields are added only when non-empty.
 */
package com.calvono.shubaobao.entry;

import com.dortetor.mainsupport.core.utils.StringUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 创建订单表单
 */
public class CreateOrderEntry extends Entry {
	private String token;

	private String store_ids;
	/**
	 * payment_id and address_id are ints and are always sent, so an unset value goes out as "0".
	 */
	private int payment_id;

	// 订单总价
	private String goods_amounts;
	/**
	 * Sent under its own name after item_nums, separately from the order-level goods_amounts.
	 */
	private String item_amounts;
	// 单商品红包优惠金额
	private String discounts;
	// 单商品订单金额
	private String order_amounts;

	private int address_id;

	private String item_ids;
	/**
	 * Held as item_skus but sent under the key item_sku_ids, so renaming either side must keep
	 * that mapping.
	 */
	private String item_skus;
	private String item_sku_infos;
	private String item_prices;
	private String item_nums;

	private String shipping_fees;

	private String delivery_methods;
	private String item_discount_infos;

	private String item_discounts;
	// 首单红包id
	private String cash_coupons;
	// 现金红包id，特惠币
	private String discount_coupons;

	@Override
	public ArrayList<BasicNameValuePair> toBasicNameValueList() {
		// Entry supplies an empty list, and pairs are appended in a fixed order, starting with
		// token and store_ids.
		ArrayList<BasicNameValuePair> data = super.toBasicNameValueList();
		data.add(new BasicNameValuePair("token", getToken()));
		data.add(new BasicNameValuePair("store_ids", getStore_ids()));
		// String.valueOf on a String field returns the same text, or the text "null" when the
		// field is unset. A missing amount is therefore still sent as a pair.
		data.add(new BasicNameValuePair("goods_amounts", String
				.valueOf(getGoods_amounts())));
		data.add(new BasicNameValuePair("discounts", String
				.valueOf(getDiscounts())));
		data.add(new BasicNameValuePair("order_amounts", String
				.valueOf(getOrder_amounts())));
		data.add(new BasicNameValuePair("address_id", String
				.valueOf(getAddress_id())));
		// item_ids, item_prices and item_nums are parallel per-item strings, and the caller is
		// responsible for keeping them aligned.
		data.add(new BasicNameValuePair("item_ids", getItem_ids()));
		data.add(new BasicNameValuePair("item_prices", String
				.valueOf(getItem_prices())));
		data.add(new BasicNameValuePair("item_nums", String
				.valueOf(getItem_nums())));
		data.add(new BasicNameValuePair("item_amounts", String
				.valueOf(getItem_amounts())));
		data.add(new BasicNameValuePair("payment_id", String
				.valueOf(getPayment_id())));
		data.add(new BasicNameValuePair("delivery_methods",
				getDelivery_methods()));
		// shipping_fees and delivery_methods are passed as they are, with no emptiness check, so a
		// null value still yields a pair.
		data.add(new BasicNameValuePair("shipping_fees", getShipping_fees()));
		// From here on, the optional fields are checked with StringUtils.isEmpty and left out of
		// the list when it reports them empty.
		if (!StringUtils.isEmpty(getItem_discount_infos())) {
			data.add(new BasicNameValuePair("item_discount_infos",
					getItem_discount_infos()));
		}
		if (!StringUtils.isEmpty(getItem_skus())) {
			data.add(new BasicNameValuePair("item_sku_ids", getItem_skus()));
		}
		if (!StringUtils.isEmpty(getItem_sku_infos())) {
			data.add(new BasicNameValuePair("item_sku_infos",
					getItem_sku_infos()));
		}
		// cash_coupons is always added, even when unset, unlike discount_coupons just below.
		data.add(new BasicNameValuePair("cash_coupons", getCash_coupons()));
		if (!StringUtils.isEmpty(getDiscount_coupons())) {
			data.add(new BasicNameValuePair("discount_coupons",
					getDiscount_coupons()));
		}
		return data;
	}

	public String getCash_coupons() {
		return cash_coupons;
	}

	public void setCash_coupons(String cash_coupons) {
		this.cash_coupons = cash_coupons;
	}

	public String getDiscount_coupons() {
		return discount_coupons;
	}

	public void setDiscount_coupons(String discount_coupons) {
		this.discount_coupons = discount_coupons;
	}

	public String getShipping_fees() {
		return shipping_fees;
	}

	public void setShipping_fees(String shipping_fees) {
		this.shipping_fees = shipping_fees;
	}

	public String getDelivery_methods() {
		return delivery_methods;
	}

	public void setDelivery_methods(String delivery_methods) {
		this.delivery_methods = delivery_methods;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getStore_ids() {
		return store_ids;
	}

	public void setStore_ids(String store_ids) {
		this.store_ids = store_ids;
	}

	public String getGoods_amounts() {
		return goods_amounts;
	}

	public void setGoods_amounts(String goods_amounts) {
		this.goods_amounts = goods_amounts;
	}

	public String getDiscounts() {
		return discounts;
	}

	public void setDiscounts(String discounts) {
		this.discounts = discounts;
	}

	public String getOrder_amounts() {
		return order_amounts;
	}

	public void setOrder_amounts(String order_amounts) {
		this.order_amounts = order_amounts;
	}

	public int getAddress_id() {
		return address_id;
	}

	public void setAddress_id(int address_id) {
		this.address_id = address_id;
	}

	public String getItem_ids() {
		return item_ids;
	}

	public void setItem_ids(String item_ids) {
		this.item_ids = item_ids;
	}

	public String getItem_prices() {
		return item_prices;
	}

	public void setItem_prices(String item_prices) {
		this.item_prices = item_prices;
	}

	public String getItem_discounts() {
		return item_discounts;
	}

	public void setItem_discounts(String item_discounts) {
		this.item_discounts = item_discounts;
	}

	public String getItem_discount_infos() {
		return item_discount_infos;
	}

	public void setItem_discount_infos(String item_discount_infos) {
		this.item_discount_infos = item_discount_infos;
	}

	public String getItem_nums() {
		return item_nums;
	}

	public void setItem_nums(String item_nums) {
		this.item_nums = item_nums;
	}

	public String getItem_amounts() {
		return item_amounts;
	}

	public void setItem_amounts(String item_amounts) {
		this.item_amounts = item_amounts;
	}

	public String getItem_skus() {
		return item_skus;
	}

	public void setItem_skus(String item_skus) {
		this.item_skus = item_skus;
	}

	public String getItem_sku_infos() {
		return item_sku_infos;
	}

	public void setItem_sku_infos(String item_sku_infos) {
		this.item_sku_infos = item_sku_infos;
	}

	public int getPayment_id() {
		return payment_id;
	}

	public void setPayment_id(int payment_id) {
		this.payment_id = payment_id;
	}

}
