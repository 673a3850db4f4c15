/*
 * Adds itemcat_id to the paging pairs. Unlike ActivityProductEntry, it sends the category even
 * when it is 0.
 */
package com.calvono.shubaobao.entry;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class ProductEntry extends PageEntry {
	private int itemcat_id;

	public int getItemcat_id() {
		return itemcat_id;
	}

	public void setItemcat_id(int itemcat_id) {
		this.itemcat_id = itemcat_id;
	}

	@Override
	public ArrayList<BasicNameValuePair> toBasicNameValueList() {
		ArrayList<BasicNameValuePair> data = super.toBasicNameValueList();
		// Category 7 on page 2 sends page_no=2, page_size=10, itemcat_id=7.
		data.add(new BasicNameValuePair("itemcat_id", String.valueOf(itemcat_id)));
		return data;
	}
}
