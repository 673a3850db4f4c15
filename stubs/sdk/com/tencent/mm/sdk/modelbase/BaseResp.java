package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's response base class and its error codes.
 */
public abstract class BaseResp {

	/**
	 * WeChat's ErrCode also has ERR_USER_CANCEL, ERR_SENT_FAILED and ERR_UNSUPPORT, which are
	 * missing here.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String errStr;
	public String transaction;
}
