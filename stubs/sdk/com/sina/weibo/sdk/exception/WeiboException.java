package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Weibo SDK's exception. Its message is never null.
 */
public class WeiboException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		// Weibo's own constructor passes a null message on unchanged.
		super(message == null ? "" : message);
	}
}
