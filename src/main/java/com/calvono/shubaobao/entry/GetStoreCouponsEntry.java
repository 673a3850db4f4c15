/*
 * Form for listing one store's coupons page by page: toBasicNameValueList extends the PageEntry
 * list with store_id and type as decimal strings, and an int whose setter was never called goes
 * out as "0".
 */
package com.calvono.shubaobao.entry;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 门店优惠券表单; type is a StoreCouponState code.
 */
public class GetStoreCouponsEntry extends PageEntry {
	private int store_id;
	private int type;

	/**
	 * Sent after page_no and page_size.
	 */
	@Override
	public ArrayList<BasicNameValuePair> toBasicNameValueList() {
		ArrayList<BasicNameValuePair> data = super.toBasicNameValueList();
		data.add(new BasicNameValuePair("store_id", String.valueOf(store_id)));
		data.add(new BasicNameValuePair("type", String.valueOf(type)));
		return data;
	}

	public void setStore_id(int store_id) {
		this.store_id = store_id;
	}

	public void setType(int type) {
		this.type = type;
	}
}
