/*
 * Describes the main screen's tabs: each constant ties a name to the Activity class that shows it,
 * a needLife flag and one Intent. Because these are enum constants, each Intent is a single
 * app-wide object, so extras put on it stay there until they are overwritten.
 */
package com.calvono.shubaobao.system;

import android.app.Activity;
import android.content.Intent;

import com.calvono.shubaobao.activity.CartActivity;
import com.calvono.shubaobao.activity.TabIndex;
import com.calvono.shubaobao.activity.TabUserMain;

/**
 * 主界面的标签页，跳转时作为"name"传递. Each tab keeps one Intent, which Main fills with the tab's
 * extras.
 */
public enum Container {

	INDEX("index", TabIndex.class, false),
	CART("cart", CartActivity.class, false),
	/**
	 * Started again on every visit, so it shows the user who is logged in now.
	 */
	USER_MAIN("user_main", TabUserMain.class, true);

	private final String name;
	private final Class<? extends Activity> activity;
	private final boolean needLife;
	private final Intent intent = new Intent();

	private Container(String name, Class<? extends Activity> activity,
			boolean needLife) {
		this.name = name;
		this.activity = activity;
		this.needLife = needLife;
	}

	public String getName() {
		return name;
	}

	public Class<? extends Activity> getActivity() {
		return activity;
	}

	public boolean isNeedLife() {
		return needLife;
	}

	public Intent getIntent() {
		return intent;
	}
}
