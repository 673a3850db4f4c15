/*
 * Builds the request parameters for an activity product listing on top of the paging pairs from
 * PageEntry. toBasicNameValueList always sends store_ids and adds each other filter only when it
 * is set: the ints when non-zero, and the strings when StringUtils.isEmpty reports them non-empty.
 */
package com.calvono.shubaobao.entry;

import com.dortetor.mainsupport.core.utils.StringUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class ActivityProductEntry extends PageEntry {
	private int itemcat_id;
	private String store_ids;
	private int activity_id;
	private String activity_type_code;
	private String orderby;

	@Override
	public ArrayList<BasicNameValuePair> toBasicNameValueList() {
		// Starts from the page_no and page_size pairs, so those always come first in the list.
		ArrayList<BasicNameValuePair> data = super.toBasicNameValueList();
		data.add(new BasicNameValuePair("store_ids", getStore_ids()));
		// Zero means no category filter. For example, itemcat_id 0 with activity_id 5 sends only
		// page_no, page_size, store_ids and activity_id.
		if (getItemcat_id() != 0) {
			data.add(new BasicNameValuePair("itemcat_id", String
					.valueOf(getItemcat_id())));
		}
		if (!StringUtils.isEmpty(getActivity_type_code())) {
			data.add(new BasicNameValuePair("activity_type_code",
					getActivity_type_code()));
		}
		if (!StringUtils.isEmpty(getOrderby())) {
			data.add(new BasicNameValuePair("orderby", getOrderby()));
		}
		if (getActivity_id() != 0) {
			data.add(new BasicNameValuePair("activity_id", String
					.valueOf(getActivity_id())));
		}
		return data;
	}

	public int getItemcat_id() {
		return itemcat_id;
	}

	public void setItemcat_id(int itemcat_id) {
		this.itemcat_id = itemcat_id;
	}

	public String getActivity_type_code() {
		return activity_type_code;
	}

	public void setActivity_type_code(String activity_type_code) {
		this.activity_type_code = activity_type_code;
	}

	public String getStore_ids() {
		return store_ids;
	}

	public void setStore_ids(String store_ids) {
		this.store_ids = store_ids;
	}

	public String getOrderby() {
		return orderby;
	}

	public void setOrderby(String orderby) {
		this.orderby = orderby;
	}

	public int getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(int activity_id) {
		this.activity_id = activity_id;
	}
}
