/*
 * Wraps the core Result for third-party calls. error() builds code 0 carrying the given message.
 */
package com.dortetor.support.ssoauth.net;

/**
 * 第三方接口的请求结果
 */
public class Result extends com.dortetor.mainsupport.core.net.Result<Object> {

	/** 接口有应答: cod 200 */
	public Result() {
		super(200);
	}

	public Result(int cod, String message) {
		super(cod, message);
	}

	public static Result error(String message) {
		return new Result(0, message);
	}
}
