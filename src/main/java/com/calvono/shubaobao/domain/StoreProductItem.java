/*
 * Mutable bean describing one product as listed in a particular store, adding store, seller,
 * proxy, category, pricing, stock and listing fields on top of ProductItem. Every accessor reads
 * or writes its field directly with no validation or conversion, so values stay exactly as a
 * caller or deserializer set them.
 */
package com.calvono.shubaobao.domain;

public class StoreProductItem extends ProductItem{


	private int item_code;
	private int proxy_id;
	private int seller_id;
	private int store_id;
	private String item_name;
	private String itemcat_name;
	private String itemcatcode;
	private String image;
	/**
	 * Kept as a double, so sums of several prices can carry binary rounding error; nothing here
	 * rounds.
	 */
	private double price;
	/**
	 * Stock count; like the other int fields it stays 0 until set, so an unset value cannot be
	 * told apart from zero stock.
	 */
	private int storage;
	private String store_name;
	private int item_id;
	/**
	 * Stored as raw text; no date parsing or format check happens in this class.
	 */
	private String list_time;  //上架时间
	private String item_state;
	/**
	 * Held as a String rather than a number, so callers must parse it before adding or comparing
	 * counts.
	 */
	private String praise;   //已售数

	public int getItem_code() {
		return item_code;
	}

	public void setItem_code(int item_code) {
		this.item_code = item_code;
	}

	public int getProxy_id() {
		return proxy_id;
	}

	public void setProxy_id(int proxy_id) {
		this.proxy_id = proxy_id;
	}
	public int getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(int seller_id) {
		this.seller_id = seller_id;
	}

	public int getStore_id() {
		return store_id;
	}

	public void setStore_id(int store_id) {
		this.store_id = store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public String getItemcat_name() {
		return itemcat_name;
	}

	public void setItemcat_name(String itemcat_name) {
		this.itemcat_name = itemcat_name;
	}

	public String getItemcatcode() {
		return itemcatcode;
	}

	public void setItemcatcode(String itemcatcode) {
		this.itemcatcode = itemcatcode;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getStorage() {
		return storage;
	}

	public void setStorage(int storage) {
		this.storage = storage;
	}

	public int getItem_id() {
		return item_id;
	}

	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}

	public String getList_time() {
		return list_time;
	}

	public void setList_time(String list_time) {
		this.list_time = list_time;
	}

	public String getItem_state() {
		return item_state;
	}

	public void setItem_state(String item_state) {
		this.item_state = item_state;
	}

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	
	

}
