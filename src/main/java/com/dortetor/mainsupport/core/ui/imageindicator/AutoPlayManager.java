package com.dortetor.mainsupport.core.ui.imageindicator;

import android.support.v4.view.ViewPager;

/**
 * 图片轮播的自动播放
 * 隔一段时间翻到下一页, 最后一页之后回到第一页
 */
public class AutoPlayManager {

	private ImageIndicatorView mIndicatorView;
	private boolean mBroadcastEnable = false;
	/** 第一次翻页前的时间(毫秒) */
	private long mStartMills = 2000;
	/** 翻页间隔(毫秒) */
	private long mIntevelMills = 3000;

	public AutoPlayManager(ImageIndicatorView imageIndicatorView) {
		mIndicatorView = imageIndicatorView;
	}

	public void setBroadcastEnable(boolean flag) {
		mBroadcastEnable = flag;
	}

	/**
	 * @param startMills 第一次翻页前的时间
	 * @param intevelMills 翻页间隔
	 */
	public void setBroadcastTimeIntevel(long startMills, long intevelMills) {
		mStartMills = startMills;
		mIntevelMills = intevelMills;
	}

	/**
	 * 开始自动播放; 视图离开窗口后不再翻页
	 */
	public void loop() {
		if (mBroadcastEnable) {
			mIndicatorView.postDelayed(mPlayRunnable, mStartMills);
		}
	}

	private Runnable mPlayRunnable = new Runnable() {
		@Override
		public void run() {
			ViewPager pager = mIndicatorView.getViewPager();
			// 还没有适配器或页面时等下一次
			if (pager.getAdapter() != null && pager.getAdapter().getCount() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % pager.getAdapter().getCount(), true);
			}
			mIndicatorView.postDelayed(this, mIntevelMills);
		}
	};
}
