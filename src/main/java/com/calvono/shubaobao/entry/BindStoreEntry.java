/*
 * Holds the token, member id and uuid that are sent together as form pairs to bind a store.
 */
package com.calvono.shubaobao.entry;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 绑定门店实体类
 */
public class BindStoreEntry extends Entry {
	private String token;
	private int member_id;
	private String uuid;

	@Override
	public ArrayList<BasicNameValuePair> toBasicNameValueList() {
		ArrayList<BasicNameValuePair> data = super.toBasicNameValueList();
		// All three pairs are always added in this order. A null token or uuid still yields a
		// pair, and member_id 0 is sent as "0".
		data.add(new BasicNameValuePair("token", getToken()));
		data.add(new BasicNameValuePair("member_id", String
				.valueOf(getMember_id())));
		data.add(new BasicNameValuePair("uuid", getUuid()));
		return data;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getMember_id() {
		return member_id;
	}

	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
