package com.dortetor.mainsupport.core.ui.slidingmenu;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 侧滑菜单, SlidingActivityBase.getSlidingMenu返回它
 */
public class SlidingMenu extends RelativeLayout {

	public SlidingMenu(Context context) {
		super(context);
	}
}
