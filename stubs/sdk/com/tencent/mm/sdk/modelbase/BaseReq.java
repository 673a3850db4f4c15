package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's request base class.
 */
public abstract class BaseReq {
	/**
	 * WeChat's BaseReq also declares getType, checkArgs and the Bundle conversions, which are
	 * absent here.
	 */
	public String transaction;

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{transaction=" + transaction + "}";
	}
}
