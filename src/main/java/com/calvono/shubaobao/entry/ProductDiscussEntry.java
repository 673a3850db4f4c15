/*
 * Adds an item id and a state to the paging pairs. Both are ints and are always sent, as "0" when
 * unset.
 */
package com.calvono.shubaobao.entry;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 商品讨论
 */
public class ProductDiscussEntry extends PageEntry {
	private int item_id;
	private int state;

	public int getItem_id() {
		return item_id;
	}

	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public ArrayList<BasicNameValuePair> toBasicNameValueList() {
		ArrayList<BasicNameValuePair> data = super.toBasicNameValueList();
		// They follow page_no and page_size, so item 42 on the first page gives page_no=1,
		// page_size=10, item_id=42, state=0.
		data.add(new BasicNameValuePair("item_id", String.valueOf(getItem_id())));
		data.add(new BasicNameValuePair("state", String.valueOf(getState())));
		return data;
	}
}
