package com.dortetor.mainsupport.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 可从底部拉起的面板布局; 代码只用到它的LayoutParams
 */
public class SlidingUpPanelLayout extends FrameLayout {

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static class LayoutParams extends FrameLayout.LayoutParams {

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
