/*
 * Extends the paged form with the member id and a state code, each turned into decimal text and
 * appended after the PageEntry pairs.
 */
package com.calvono.shubaobao.entry;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 我的现金券表单
 */
public class GetCouponMoneyEntry extends PageEntry {
	private int member_id;
	/**
	 * Defaults to 0 when never set, and 0 is still sent as state=0 because no value is skipped.
	 */
	private int state;

	/**
	 * Sent after page_no and page_size.
	 */
	@Override
	public ArrayList<BasicNameValuePair> toBasicNameValueList() {
		ArrayList<BasicNameValuePair> data = super.toBasicNameValueList();
		data.add(new BasicNameValuePair("member_id", String.valueOf(member_id)));
		data.add(new BasicNameValuePair("state", String.valueOf(state)));
		return data;
	}

	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}

	public void setState(int state) {
		this.state = state;
	}
}
