/*
 * Tab screen that only sets its layout.
 */
package com.calvono.shubaobao.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.calvono.shubaobao.R;

public class TabBusinessCircle extends Base {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_circle);
		initView();
	}
	private void initView(){

	}

	/**
	 * Returns false without calling super, so no key event reaches this activity's views or key
	 * handlers.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}
}
