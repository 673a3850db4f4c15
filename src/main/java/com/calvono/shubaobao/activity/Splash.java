/*
 * Routes the launch by reading the IS_FIRST preference with a default of true, then starts either
 * the guide or Main.
 */
package com.calvono.shubaobao.activity;

import android.os.Bundle;

import com.calvono.shubaobao.Constants;
import com.calvono.shubaobao.Global;

/**
 * Launcher. Opens the guide while the "isFirst" preference that GuideActivity clears is unset or
 * true, otherwise Main, and closes itself.
 */
public class Splash extends Base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Global.getSpBoolean(Constants.Sp.IS_FIRST, true)) {
			toActivity(GuideActivity.class, null);
		} else {
			toActivity(Main.class, null);
		}
		// Finishing removes the launcher from the back stack, so Back from the next screen leaves
		// the app instead of returning here.
		finish();
	}
}
