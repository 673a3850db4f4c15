/*
 * Builds the request pairs for a price lookup over stores and items. It also prints the joined
 * pairs to standard output each time the list is built.
 */
package com.calvono.shubaobao.entry;

import com.dortetor.mainsupport.core.utils.StringUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class GetPriceEntry extends Entry {
	/**
	 * 门店id
	 */
	private String store_ids;
	/**
	 * 商品id
	 */
	private String item_ids;
	/**
	 * *商品属性
	 */
	private String sku_properties;

	@Override
	public ArrayList<BasicNameValuePair> toBasicNameValueList() {
		ArrayList<BasicNameValuePair> data = super.toBasicNameValueList();
		data.add(new BasicNameValuePair("store_ids", getStore_ids()));
		// store_ids and item_ids are always added, so the list is never empty and toEntryString
		// below never reaches its empty-list case.
		data.add(new BasicNameValuePair("item_ids", getItem_ids()));
		if (!StringUtils.isEmpty(getSku_properties())) {
			// The field is named sku_properties but is sent under the key sku_ids.
			data.add(new BasicNameValuePair("sku_ids", getSku_properties()));
		}
		System.out.println(toEntryString(data));
		return data;
	}

	public String getStore_ids() {
		return store_ids;
	}

	public void setStore_ids(String store_ids) {
		this.store_ids = store_ids;
	}

	public String getItem_ids() {
		return item_ids;
	}

	public void setItem_ids(String item_ids) {
		this.item_ids = item_ids;
	}

	public String getSku_properties() {
		return sku_properties;
	}

	public void setSku_properties(String sku_properties) {
		this.sku_properties = sku_properties;
	}
}
