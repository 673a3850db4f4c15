/*
 * Extends the paged form with a longitude and latitude pair, appended after whatever PageEntry
 * produces.
 */
package com.calvono.shubaobao.entry;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 附近门店表单
 */
public class CloserStoreEntry extends PageEntry {
	private double longitude;
	private double latitude;

	/**
	 * Sent after page_no and page_size.
	 */
	@Override
	public ArrayList<BasicNameValuePair> toBasicNameValueList() {
		ArrayList<BasicNameValuePair> data = super.toBasicNameValueList();
		// String.valueOf on a double gives Java's double text, so 120.5 is sent as 120.5 and 120
		// is sent as 120.0.
		data.add(new BasicNameValuePair("longitude", String.valueOf(longitude)));
		data.add(new BasicNameValuePair("latitude", String.valueOf(latitude)));
		return data;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
}
