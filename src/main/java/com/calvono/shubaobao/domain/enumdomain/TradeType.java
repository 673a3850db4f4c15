/*
 * Maps trade kinds to int codes; PURCHASE gives 1 from getType.
 */
package com.calvono.shubaobao.domain.enumdomain;

public enum TradeType {

	PURCHASE(1);

	private final int type;

	private TradeType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
