/*
 * Form for claiming a store coupon: a String token and three int ids are appended after Entry's
 * pairs, with the ints as decimal strings, ready for NetAccess.getStoreCoupon.
 */
package com.calvono.shubaobao.entry;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 领取门店优惠券表单; pmt_id is the StoreCoupon id.
 */
public class UserGetStoreCouponEntry extends Entry {
	private String token;
	private int store_id;
	private int member_id;
	private int pmt_id;

	/**
	 * The request reads the fields directly; every pair is always sent.
	 */
	@Override
	public ArrayList<BasicNameValuePair> toBasicNameValueList() {
		// An id that was never set goes out as "0" and an unset token as a null value, so the
		// server always gets all four keys.
		ArrayList<BasicNameValuePair> data = super.toBasicNameValueList();
		data.add(new BasicNameValuePair("token", token));
		data.add(new BasicNameValuePair("store_id", String.valueOf(store_id)));
		data.add(new BasicNameValuePair("member_id", String.valueOf(member_id)));
		data.add(new BasicNameValuePair("pmt_id", String.valueOf(pmt_id)));
		return data;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setStore_id(int store_id) {
		this.store_id = store_id;
	}

	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}

	public void setPmt_id(int pmt_id) {
		this.pmt_id = pmt_id;
	}
}
