/*
 * Coupon states, each with a numeric state code and a label resource id; getCouponState maps a
 * code back to its constant.
 */
package com.calvono.shubaobao.domain.enumdomain;

import com.calvono.shubaobao.R;

public enum CouponState {

	NOTUSED(0,R.string.not_used),
	USED(1,R.string.used),
	OVERDUE(2,R.string.expired);
	

	
	int state;
	int text;
	CouponState(int state,int text)
	{
		this.state=state;
		this.text=text;
	}
	
	
	
	
	
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getText() {
		return text;
	}

	public void setText(int text) {
		this.text = text;
	}

	
	
	/**
	 * Scans values() in order; an unmatched code, e.g. 7, falls back to NOTUSED instead of
	 * returning null.
	 */
	public static CouponState getCouponState(int state)
	{
		for(CouponState couponState : CouponState.values())
		{
			if(couponState.getState()==state)
			{
				return couponState;
			}
		}
		return CouponState.NOTUSED;
	}
}
