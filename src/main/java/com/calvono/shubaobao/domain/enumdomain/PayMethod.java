/*
 * Payment methods, each with a fixed int code and a display text held as a literal string rather
 * than a resource id.
 */
package com.calvono.shubaobao.domain.enumdomain;

public enum PayMethod {

	HDFK(0,"货到付款"),
	ZFB(1,"支付宝"),
	TONGLIAN(2,"通联支付");

	private final int method;
	private final String text;

	private PayMethod(int method,String text) {
		this.method = method;
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public int getMethod() {
		return method;
	}

}
