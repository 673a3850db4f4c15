/*
 * Integer codes an SBBResult can carry: server codes follow HTTP status numbers, and the
 * client-only values 0 and -1 fall outside that range.
 */
package com.calvono.shubaobao.net;

/**
 * 接口返回码. NETWORK_ERROR and TIMEOUT are set by the client only.
 */
public enum NetAccessCode {

	SUCCESS(200),
	/** 优惠券已领取 */
	ACCEPTED(202),
	BAD_REQUEST(400),
	UNAUTHORIZED(401),
	FORBIDDEN(403),
	NOT_FOUND(404),
	/** 记录已存在 */
	RECORD_EIIST(409),
	/** 买家即门店卖家 */
	EX_BUYER_SAME_SELLER(460),
	SERVER_ERROR(500),
	NETWORK_ERROR(0),
	TIMEOUT(-1);

	private final int code;

	private NetAccessCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
