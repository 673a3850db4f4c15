/*
 * Builds the form for adding a favorite: token, numeric collect_id, collect_type text and title,
 * appended after the parent Entry's pairs in that order.
 */
package com.calvono.shubaobao.entry;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 添加收藏表单; collect_type is the text of a CollectType code.
 */
public class CollectionEntry extends Entry {
	private String token;
	/**
	 * Always sent, even while still 0; String.valueOf turns 42 into the text 42.
	 */
	private int collect_id;
	/**
	 * Kept as a String and sent unchanged, so the caller does any conversion from code to text.
	 */
	private String collect_type;
	private String title;

	/**
	 * The request reads the fields directly; every pair is always sent.
	 */
	@Override
	public ArrayList<BasicNameValuePair> toBasicNameValueList() {
		ArrayList<BasicNameValuePair> data = super.toBasicNameValueList();
		data.add(new BasicNameValuePair("token", token));
		data.add(new BasicNameValuePair("collect_id", String.valueOf(collect_id)));
		data.add(new BasicNameValuePair("collect_type", collect_type));
		data.add(new BasicNameValuePair("title", title));
		return data;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setCollect_id(int collect_id) {
		this.collect_id = collect_id;
	}

	public void setCollect_type(String collect_type) {
		this.collect_type = collect_type;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
