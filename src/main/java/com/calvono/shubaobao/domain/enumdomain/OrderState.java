/*
 * Order progress states with codes 10 through 50 and label resource ids. getOrderStateText maps a
 * code to its label, and getValue gives a constant's position.
 */
package com.calvono.shubaobao.domain.enumdomain;

import com.calvono.shubaobao.R;

public enum OrderState {

	ORDER_NOT_PAY(10, R.string.order_not_pay),
	ORDER_PAYED(20,R.string.order_payed),
	ORDER_SENDED(30,R.string.order_sended),
	ORDER_SAVED(40,R.string.order_saved),
	ORDER_FINISHED(50,R.string.order_finished);

	private int order_state;

	private int order_text;



	private OrderState(int order_state,int order_text)
	{
		this.order_state=order_state;
		this.order_text=order_text;
	}


	public int getOrder_state() {
		return order_state;
	}


	public void setOrder_state(int order_state) {
		this.order_state = order_state;
	}


	public int getOrder_text() {
		return order_text;
	}

	public void setOrder_text(int order_text) {
		this.order_text = order_text;
	}


	// 根据order_state得到文字
	public static int getOrderStateText(int order_state)
	{
		// A code that matches no constant, e.g. 15, returns R.string.unknown.
		for(OrderState orderState : OrderState.values())
		{
			if(orderState.getOrder_state()==order_state)
			{
				return orderState.getOrder_text();
			}
		}
		return R.string.unknown;
	}

	private int va;

	/**
	 * Returns the declaration index, e.g. ORDER_SENDED gives 2 rather than its code 30, which
	 * matches ordinal().
	 */
	public int getValue()
	{
		int index = 0;
		for(OrderState state : OrderState.values())
		{
			if(state.equals(this))
			{
				break;
			}
			index++;
		}
		return index;
	}
}
