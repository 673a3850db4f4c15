/*
 * Adds a store id, held as a long, after the page_no and page_size pairs. store_id is always sent,
 * as 0 when unset.
 */
package com.calvono.shubaobao.entry;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class GetOfflineActivityEntry extends PageEntry {
	private long store_id;

	@Override
	public ArrayList<BasicNameValuePair> toBasicNameValueList() {
		ArrayList<BasicNameValuePair> data = super.toBasicNameValueList();

		data.add(new BasicNameValuePair("store_id", String.valueOf(getStore_id())));
		return data;
	}

	public long getStore_id() {
		return store_id;
	}

	public void setStore_id(long store_id) {
		this.store_id = store_id;
	}
}
