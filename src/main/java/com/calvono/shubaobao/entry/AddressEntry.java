/*
 * Collects a delivery address through setters and turns it into form name-value pairs.
 * toBasicNameValueList starts from the pairs the parent Entry returns, then appends token, an
 * optional address_id, the name, region codes, street, postcode, mobile and the default flag, in
 * that fixed order. The list reads the fields at the moment it is built, so a setter called
 * afterwards needs a new list to take effect.
 */
package com.calvono.shubaobao.entry;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 收货地址表单
 */
public class AddressEntry extends Entry {
	private String token;
	private int address_id;
	private String true_name;
	private String provincecode;
	private String citycode;
	private String countycode;
	private String address;
	private String postcode;
	private String mobile;
	/**
	 * Sent as the text true or false through String.valueOf.
	 */
	private boolean is_default;

	/**
	 * address_id is sent only when editing an address (non-zero); the other pairs are always sent.
	 */
	@Override
	public ArrayList<BasicNameValuePair> toBasicNameValueList() {
		// Starts from the parent's list, so any pairs Entry adds come first and the fields below
		// are appended after them.
		ArrayList<BasicNameValuePair> data = super.toBasicNameValueList();
		data.add(new BasicNameValuePair("token", token));
		// With address_id 0 the pair is left out, while an id of 12 sends address_id=12.
		if (address_id != 0)
			data.add(new BasicNameValuePair("address_id", String.valueOf(address_id)));
		data.add(new BasicNameValuePair("true_name", true_name));
		data.add(new BasicNameValuePair("provincecode", provincecode));
		data.add(new BasicNameValuePair("citycode", citycode));
		data.add(new BasicNameValuePair("countycode", countycode));
		data.add(new BasicNameValuePair("address", address));
		data.add(new BasicNameValuePair("postcode", postcode));
		data.add(new BasicNameValuePair("mobile", mobile));
		data.add(new BasicNameValuePair("is_default", String.valueOf(is_default)));
		return data;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setAddress_id(int address_id) {
		this.address_id = address_id;
	}

	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}

	public void setProvincecode(String provincecode) {
		this.provincecode = provincecode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public void setCountycode(String countycode) {
		this.countycode = countycode;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setIs_default(boolean is_default) {
		this.is_default = is_default;
	}
}
