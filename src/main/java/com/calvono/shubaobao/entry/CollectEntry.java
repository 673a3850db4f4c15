/*
 * Adds the token and the collect type to the paging pairs from PageEntry, so the collect listing
 * can be requested page by page.
 */
package com.calvono.shubaobao.entry;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 收藏表单
 */
public class CollectEntry extends PageEntry {

	private String token;
	private int collect_type;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getCollect_type() {
		return collect_type;
	}

	public void setCollect_type(int collect_type) {
		this.collect_type = collect_type;
	}

	@Override
	public ArrayList<BasicNameValuePair> toBasicNameValueList() {
		ArrayList<BasicNameValuePair> data = super.toBasicNameValueList();
		// Reads the fields directly rather than through the getters. Both pairs are always added,
		// after page_no and page_size.
		data.add(new BasicNameValuePair("token", token));
		data.add(new BasicNameValuePair("collect_type", String
				.valueOf(collect_type)));
		return data;
	}

}
