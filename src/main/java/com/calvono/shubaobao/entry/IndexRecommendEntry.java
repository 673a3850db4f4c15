/*
 * Extends the limit pair from LimitEntry with a user_key taken from the device id.
 */
package com.calvono.shubaobao.entry;

import com.dortetor.mainsupport.core.utils.PhoneUtil;
import com.calvono.shubaobao.Global;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 首页推荐实体类
 * 
 */
public class IndexRecommendEntry extends LimitEntry {
	private String userKey;

	@Override
	public ArrayList<BasicNameValuePair> toBasicNameValueList() {
		ArrayList<BasicNameValuePair> data = super.toBasicNameValueList();
		// The device id is looked up through PhoneUtil, using the context from Global, each time
		// the list is built.
		String deviceId = PhoneUtil.getDeviceId(Global.getContext());
		data.add(new BasicNameValuePair("user_key", deviceId));
		return data;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}
}
