/*
 * Gathers a third-party account's uid, nickname, mobile and int type, and appends them in that
 * order to the pairs the parent Entry produces.
 */
package com.calvono.shubaobao.entry;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 绑定第三方账号表单
 */
public class BindEntry extends Entry {
	private String uid;
	private String nickname;
	private String mobile;
	/**
	 * Sent as its decimal text; no range is checked here, so any int passes through.
	 */
	private int type;

	/**
	 * The request reads the fields directly; every pair is always sent.
	 */
	@Override
	public ArrayList<BasicNameValuePair> toBasicNameValueList() {
		// Keeps the parent's pairs first, so this subclass only adds its own four.
		ArrayList<BasicNameValuePair> data = super.toBasicNameValueList();
		data.add(new BasicNameValuePair("uid", uid));
		data.add(new BasicNameValuePair("nickname", nickname));
		data.add(new BasicNameValuePair("mobile", mobile));
		data.add(new BasicNameValuePair("type", String.valueOf(type)));
		return data;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setType(int type) {
		this.type = type;
	}
}
