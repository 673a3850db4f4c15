/*
 * Sends a member id and a collect type as two form pairs. Both are always present and always in
 * that order, and an unset int goes out as "0".
 */
package com.calvono.shubaobao.entry;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 收藏域名实体类
 */
public class CollectDomainEntry extends Entry {
	private int member_id;
	private int collect_type;

	@Override
	public ArrayList<BasicNameValuePair> toBasicNameValueList() {
		ArrayList<BasicNameValuePair> data = super.toBasicNameValueList();
		// String.valueOf turns member_id 12 into "12", so only text reaches the request.
		data.add(new BasicNameValuePair("member_id", String
				.valueOf(getMember_id())));
		data.add(new BasicNameValuePair("collect_type", String
				.valueOf(getCollect_type())));
		return data;
	}

	public int getMember_id() {
		return member_id;
	}

	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}

	public int getCollect_type() {
		return collect_type;
	}

	public void setCollect_type(int collect_type) {
		this.collect_type = collect_type;
	}
}
