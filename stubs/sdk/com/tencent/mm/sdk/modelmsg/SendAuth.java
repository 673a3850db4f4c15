package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's authorization request and its response carrying the auth code.
 */
public class SendAuth {

	public static class Req extends BaseReq {
		public String scope;
		public String state;

		@Override
		public String toString() {
			return "SendAuth.Req{scope=" + scope + ", state=" + state + "}";
		}
	}

	/**
	 * WeChat's Resp also carries url, lang and country, which are missing here.
	 */
	public static class Resp extends BaseResp {
		public String code;
		public String state;
	}
}
