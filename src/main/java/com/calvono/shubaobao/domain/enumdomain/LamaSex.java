/*
 * Two constants with fixed int codes: BABI is 0 and LAMA is 1.
 */
package com.calvono.shubaobao.domain.enumdomain;

public enum LamaSex {

	BABI(0),
	LAMA(1);
	private final int sex;
	
	public int getSex()
	{
		return sex;
	}
	
	private LamaSex(int type)
	{
		this.sex=type;
	}
}
