/*
 * Delivery options, each with a fixed method code and a label resource id.
 */
package com.calvono.shubaobao.domain.enumdomain;

import com.calvono.shubaobao.R;

public enum DeliveryMethod {

	
	
	DELIVERY_DELIVERY(1,R.string.songhuo),
	DELIVERY_SELF(2,R.string.ziqu);
	

	
	private final int text;
	private final int method;
	
	private DeliveryMethod(int method,int text)
	{		
		this.method=method;
		this.text=text;
	}

	public int getText() {
		return text;
	}
	
	

	public int getMethod() {
		return method;
	}



	/**
	 * Returns the label of the constant whose code matches, e.g. 2 gives DELIVERY_SELF's label;
	 * any other code gives R.string.unknown.
	 */
	public static int getDeliveryText(int delivery_method)
	{
		for(DeliveryMethod method : DeliveryMethod.values())
		{
			if(method.getMethod()==delivery_method)
			{
				return method.getText();
			}
		}
		return R.string.unknown;
	}
}
