/*
 * Extends the paged form with the member id and a stat code, both sent as decimal text after the
 * PageEntry pairs.
 */
package com.calvono.shubaobao.entry;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 我的优惠券表单; stat is a CouponState code.
 */
public class GetCouponEntry extends PageEntry {
	private int member_id;
	/**
	 * Sent under the key stat, unlike the cash-coupon form, which uses state.
	 */
	private int stat;

	/**
	 * Sent after page_no and page_size.
	 */
	@Override
	public ArrayList<BasicNameValuePair> toBasicNameValueList() {
		ArrayList<BasicNameValuePair> data = super.toBasicNameValueList();
		data.add(new BasicNameValuePair("member_id", String.valueOf(member_id)));
		data.add(new BasicNameValuePair("stat", String.valueOf(stat)));
		return data;
	}

	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}

	public void setStat(int stat) {
		this.stat = stat;
	}
}
