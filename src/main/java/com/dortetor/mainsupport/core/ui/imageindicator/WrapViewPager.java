package com.dortetor.mainsupport.core.ui.imageindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ImageIndicatorView中的ViewPager, 它的适配器包装了调用者的适配器
 */
public class WrapViewPager extends ViewPager {

	public WrapViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 包装的适配器; 调用者的数据改变后对它调用notifyDataSetChanged
	 */
	public PagerAdapter getWrapPagerAdapter() {
		return getAdapter();
	}
}
