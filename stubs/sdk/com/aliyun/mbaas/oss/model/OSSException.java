package com.aliyun.mbaas.oss.model;

/**
 * Stand-in for the Aliyun OSS SDK's failure report.
 */
public class OSSException extends Exception {
	private static final long serialVersionUID = 1L;

	public OSSException(String message, Throwable cause) {
		super(message, cause);
	}
}
