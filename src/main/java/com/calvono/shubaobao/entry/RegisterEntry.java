/*
 * Registration form: the four setters fill plain String fields, and toBasicNameValueList appends
 * them after whatever pairs Entry contributes, in the order username, mobile, pwd, code. The
 * resulting list is the shape NetAccess.register takes.
 */
package com.calvono.shubaobao.entry;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 注册表单; pwd is the plain password, code the SMS code sent to the mobile.
 */
public class RegisterEntry extends Entry {
	private String username;
	private String mobile;
	private String pwd;
	private String code;

	/**
	 * The request reads the fields directly; every pair is always sent.
	 */
	@Override
	public ArrayList<BasicNameValuePair> toBasicNameValueList() {
		// A field whose setter was never called is still added, with a null value.
		ArrayList<BasicNameValuePair> data = super.toBasicNameValueList();
		data.add(new BasicNameValuePair("username", username));
		data.add(new BasicNameValuePair("mobile", mobile));
		data.add(new BasicNameValuePair("pwd", pwd));
		data.add(new BasicNameValuePair("code", code));
		return data;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
