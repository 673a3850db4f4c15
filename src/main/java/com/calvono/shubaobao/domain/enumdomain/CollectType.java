/*
 * Lists what can be collected, each constant pairing a numeric type code with a string resource id
 * for its label.
 */
package com.calvono.shubaobao.domain.enumdomain;

import com.calvono.shubaobao.R;

public enum CollectType {

	
	ITEM(0,R.string.collection_product),
	SHOP(1,R.string.attention_store),
	WEIXIN(2,0);
	
	public int getText() {
		return text;
	}

	public int getType() {
		return type;
	}

	/**
	 * Changes the code on the shared constant, so every user of that constant sees the new value.
	 */
	public void setType(int type) {
		this.type = type;
	}

	private final int text;
	private int type;
	
	
	private CollectType(int type,int text){
		this.type=type;
		this.text=text;
	}


	
}
