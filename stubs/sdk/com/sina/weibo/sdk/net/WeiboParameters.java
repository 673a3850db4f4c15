package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;

/**
 * Stand-in for the Weibo SDK's request parameters, kept as strings.
 */
public class WeiboParameters {
	private final LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();

	/**
	 * The app key is dropped here, while Weibo's class keeps it.
	 */
	public WeiboParameters(String appKey) {
	}

	public void put(String key, String value) {
		mParams.put(key, value);
	}

	public void put(String key, long value) {
		mParams.put(key, String.valueOf(value));
	}

	public String get(String key) {
		return mParams.get(key);
	}
}
