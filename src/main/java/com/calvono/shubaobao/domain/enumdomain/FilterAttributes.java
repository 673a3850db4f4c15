/*
 * Filter kinds, each holding a display name and a current choice. Both are read from string
 * resources through Global.getContext() when the enum is first initialized, and the choice starts
 * as the "all" label.
 */
package com.calvono.shubaobao.domain.enumdomain;

import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.R;

public enum FilterAttributes {

	
	
	BRANDS(Global.getContext().getString(R.string.brands), Global.getContext().getString(R.string.all)),
	PRICE(Global.getContext().getString(R.string.price), Global.getContext().getString(R.string.all)),
	PACKAGE(Global.getContext().getString(R.string.package_name), Global.getContext().getString(R.string.all)),
	PLACE(Global.getContext().getString(R.string.place), Global.getContext().getString(R.string.all));
	
	
	private String name;
	private String choosed;
	FilterAttributes(String name,String choosed)
	{
		this.name=name;
		this.choosed=choosed;
	}
	public String getChoosed() {
		return choosed;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Changes the shared constant, so a chosen value persists for every user of that constant
	 * until it is set again.
	 */
	public void setChoosed(String choosed) {
		this.choosed = choosed;
	}

	
}
