/*
 * Holds a limit count that starts at 0 and that addLimit raises by one. It is always sent as the
 * limit pair.
 */
package com.calvono.shubaobao.entry;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 掌中宝限制列表实体类
 * 
 */
public class LimitEntry extends Entry {
	private int limit;

	public void clear() {
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void addLimit() {
		// After three calls from the start, limit is 3 and the pair sent is limit=3.
		limit++;
	}

	@Override
	public ArrayList<BasicNameValuePair> toBasicNameValueList() {
		ArrayList<BasicNameValuePair> data = super.toBasicNameValueList();
		data.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		return data;
	}
}
