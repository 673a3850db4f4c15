/*
 * Builds the paged query for order records. Token and order_state always follow the paging pairs,
 * while the order number, the creation-time bounds and the store name are added only when set.
 */
package com.calvono.shubaobao.entry;

import com.dortetor.mainsupport.core.utils.StringUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 获取订单记录表单
 */
public class GetOrderEntry extends PageEntry {
	private String token;
	/**
	 * An int, so it is always sent, as "0" when unset; it cannot be omitted the way the string
	 * filters can.
	 */
	private int order_state;
	private String order_sn;
	/**
	 * Kept as strings and passed through unchanged, so the caller must format the time bounds the
	 * way the request expects.
	 */
	private String order_create_time_start;
	private String order_create_time_end;
	private String store_name;

	@Override
	public ArrayList<BasicNameValuePair> toBasicNameValueList() {
		ArrayList<BasicNameValuePair> data = super.toBasicNameValueList();
		data.add(new BasicNameValuePair("token", getToken()));
		data.add(new BasicNameValuePair("order_state", String
				.valueOf(getOrder_state())));
		// Each string filter is checked on its own, so a start time can be sent without an end
		// time.
		if (!StringUtils.isEmpty(getOrder_sn())) {
			data.add(new BasicNameValuePair("order_sn", String
					.valueOf(getOrder_sn())));
		}
		if (!StringUtils.isEmpty(getOrder_create_time_start())) {
			data.add(new BasicNameValuePair("order_create_time_start",
					getOrder_create_time_start()));
		}
		if (!StringUtils.isEmpty(getOrder_create_time_end())) {
			data.add(new BasicNameValuePair("order_create_time_end",
					getOrder_create_time_end()));
		}
		// store_name is added last, and only when StringUtils.isEmpty reports it non-empty.
		if (!StringUtils.isEmpty(getStore_name())) {
			data.add(new BasicNameValuePair("store_name", getStore_name()));
		}
		return data;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getOrder_state() {
		return order_state;
	}

	public void setOrder_state(int order_state) {
		this.order_state = order_state;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getOrder_create_time_start() {
		return order_create_time_start;
	}

	public void setOrder_create_time_start(String order_create_time_start) {
		this.order_create_time_start = order_create_time_start;
	}

	public String getOrder_create_time_end() {
		return order_create_time_end;
	}

	public void setOrder_create_time_end(String order_create_time_end) {
		this.order_create_time_end = order_create_time_end;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

}
