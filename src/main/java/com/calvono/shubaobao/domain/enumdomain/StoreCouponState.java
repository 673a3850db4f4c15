/*
 * Store coupon filter states with codes 0 to 3 and label resource ids. getStatetext maps a code to
 * its label, and getValue gives a constant's position, which equals its code unless setState
 * changes it.
 */
package com.calvono.shubaobao.domain.enumdomain;

import com.calvono.shubaobao.R;

public enum StoreCouponState {

	COUPONS_ALL(0,R.string.all),
	COUPONS_GOING(1,R.string.going),
	COUPONS_FINISHED(2,R.string.finished),
	COUPONS_CANCELED(3,R.string.canceled);
	
	
	private int state;
	private int text;
	private StoreCouponState(int order_state, int order_text)
	{
		this.state=order_state;
		this.text=order_text;
	}

	public int getState() {
		return state;
	}
	/**
	 * Changes the shared constant, after which getStatetext matches against the new code.
	 */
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
	 * Codes that match no constant, such as 4 or -1, return R.string.unknown.
	 */
	public static int getStatetext(int order_state)
	{
		for(StoreCouponState orderState : StoreCouponState.values())
		{
			if(orderState.getState()==order_state)
			{
				return orderState.getText();
			}
		}
		return R.string.unknown;
	}

	public int getValue()
	{
		int index = 0;
		for(StoreCouponState couponState : StoreCouponState.values())
		{
			if(couponState.equals(this))
			{
				break;
			}
			index++;
		}
		return index;
	}
	
	
	
}
