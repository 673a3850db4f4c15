/*
 * Review filter categories, each with a type code and a label resource id.
 */
package com.calvono.shubaobao.domain.enumdomain;

import com.calvono.shubaobao.R;

public enum DiscussType {

	
	ALL(0,R.string.all),
	GOOD(1,R.string.good),
	ZP(2,R.string.zp),
	CP(3,R.string.cp);
	
	
	
	
	public int getText() {
		return text;
	}

	public int getType() {
		return type;
	}

	private final int text;
	private int type;
	
	
	private DiscussType(int type,int text){
		this.type=type;
		this.text=text;
	}

	/**
	 * Matches by declaration position, not by type code, e.g. page 2 gives ZP; any value outside 0
	 * to 3 gives ALL.
	 */
	public static  DiscussType getType(int page)
	{
		int index=0;
		for(DiscussType type : DiscussType.values())
		{
			if(page==index)
			{
				return type;
			}
			index++;
		}
		return ALL;
	}
	
}
