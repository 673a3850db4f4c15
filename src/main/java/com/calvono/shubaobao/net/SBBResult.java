/*
 * Result of one API call: NetAccess builds it from the reply's code and message, while error and
 * timeout build the two client-side failures that have no reply. Callers branch on the code
 * helpers, e.g. a code of -1 makes isTimeout true.
 */
package com.calvono.shubaobao.net;

import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.R;
import com.dortetor.mainsupport.core.net.Result;

/**
 * 接口返回结果: cod and message from the server, data bound by NetAccess.
 */
public class SBBResult extends Result<Object> {

	public SBBResult() {
	}

	public SBBResult(int cod, String message) {
		super(cod, message);
	}

	/**
	 * Any message goes with code 0, so a null reply, a parse failure and a network fault all share
	 * this code.
	 */
	public static SBBResult error(String message) {
		return new SBBResult(NetAccessCode.NETWORK_ERROR.getCode(), message);
	}

	public static SBBResult timeout() {
		return new SBBResult(NetAccessCode.TIMEOUT.getCode(), Global.getContext().getString(R.string.network_timeout));
	}

	/**
	 * Same value as getCod().
	 */
	public int getCode() {
		return getCod();
	}

	/**
	 * 401: the token is unknown or expired, log in again.
	 */
	public boolean isUnauthorized() {
		return getCod() == NetAccessCode.UNAUTHORIZED.getCode();
	}

	public boolean isTimeout() {
		return getCod() == NetAccessCode.TIMEOUT.getCode();
	}
}
