/*
 * Carries one cart line for a store and turns it into request pairs on the base list from Entry.
 * toBasicNameValueList always sends token, item_id, store_id and num, then adds the SKU fields
 * only when they are present.
 */
package com.calvono.shubaobao.entry;

import com.dortetor.mainsupport.core.utils.StringUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 购物车实体
 */
public class CartEntry extends Entry {
	private int store_id;
	private String token;
	private int item_id;
	/**
	 * A long, compared against 0, so an item with no chosen SKU sends no sku_id pair.
	 */
	private long sku_id;
	private String sku_property;
	private String sku_info;
	private int num;
	private double discount;
	private String discount_info;

	@Override
	public ArrayList<BasicNameValuePair> toBasicNameValueList() {
		// Entry returns a new empty list, so each call builds the pairs afresh from the current
		// field values.
		ArrayList<BasicNameValuePair> data = super.toBasicNameValueList();
		data.add(new BasicNameValuePair("token", getToken()));
		data.add(new BasicNameValuePair("item_id", String.valueOf(getItem_id())));
		data.add(new BasicNameValuePair("store_id", String
				.valueOf(getStore_id())));
		// num goes out as its decimal text, so a quantity of 3 sends "3"; no range check is made
		// here.
		data.add(new BasicNameValuePair("num", String.valueOf(getNum())));
		if (0 != getSku_id()) {
			data.add(new BasicNameValuePair("sku_id", String
					.valueOf(getSku_id())));
		}
		// sku_property and sku_info are each added only when StringUtils.isEmpty reports them
		// non-empty, independently of whether sku_id was sent.
		if (!StringUtils.isEmpty(getSku_property())) {
			data.add(new BasicNameValuePair("sku_property", getSku_property()));
		}
		if (!StringUtils.isEmpty(getSku_info())) {
			data.add(new BasicNameValuePair("sku_info", getSku_info()));
		}
		return data;
	}

	public long getSku_id() {
		return sku_id;
	}

	public void setSku_id(long sku_id) {
		this.sku_id = sku_id;
	}

	public int getStore_id() {
		return store_id;
	}

	public void setStore_id(int store_id) {
		this.store_id = store_id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getItem_id() {
		return item_id;
	}

	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}

	public String getSku_property() {
		return sku_property;
	}

	public void setSku_property(String sku_property) {
		this.sku_property = sku_property;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getDiscount_info() {
		return discount_info;
	}

	public void setDiscount_info(String discount_info) {
		this.discount_info = discount_info;
	}

	public String getSku_info() {
		return sku_info;
	}

	public void setSku_info(String sku_info) {
		this.sku_info = sku_info;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}
}
