package com.dortetor.mainsupport.core.ui.imageindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortetor.mainsupport.R;

/**
 * 图片轮播
 * ViewPager显示适配器的页面, 底部的圆点指示当前页
 */
public class ImageIndicatorView extends RelativeLayout {

	private WrapViewPager mViewPager;
	/** 圆点的容器 */
	private LinearLayout mIndicatorLayout;

	public ImageIndicatorView(Context context) {
		super(context);
		init(context);
	}

	public ImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View.inflate(context, R.layout.image_indicator_layout, this);
		mViewPager = (WrapViewPager) findViewById(R.id.view_pager);
		mIndicatorLayout = (LinearLayout) findViewById(R.id.circle_indicator_layout);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				refreshIndicator();
			}
		});
	}

	/**
	 * 设置页面的适配器, 页面的位置原样交给它
	 */
	public void setAdapter(PagerAdapter adapter) {
		mViewPager.setAdapter(new WrapPagerAdapter(adapter));
	}

	/**
	 * 按适配器现在的数据显示页面和圆点
	 */
	public void show() {
		mViewPager.getWrapPagerAdapter().notifyDataSetChanged();
	}

	public void setCurrentIndex(int index) {
		mViewPager.setCurrentItem(index, false);
		refreshIndicator();
	}

	/** 圆点的容器 */
	public View getIndicator() {
		return mIndicatorLayout;
	}

	public WrapViewPager getViewPager() {
		return mViewPager;
	}

	/** 每页一个圆点, 当前页的圆点高亮 */
	private void refreshIndicator() {
		int count = mViewPager.getAdapter().getCount();
		while (mIndicatorLayout.getChildCount() > count) {
			mIndicatorLayout.removeViewAt(mIndicatorLayout.getChildCount() - 1);
		}
		int margin = (int) (3 * getResources().getDisplayMetrics().density);
		while (mIndicatorLayout.getChildCount() < count) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			mIndicatorLayout.addView(dot, lp);
		}
		int current = mViewPager.getCurrentItem();
		for (int i = 0; i < count; i++) {
			((ImageView) mIndicatorLayout.getChildAt(i)).setImageResource(
					i == current ? R.drawable.image_indicator_focus : R.drawable.image_indicator);
		}
	}

	/**
	 * 包装调用者的适配器: 页面和位置都由它决定; 数据改变时刷新圆点
	 */
	private class WrapPagerAdapter extends PagerAdapter {

		private PagerAdapter mAdapter;

		WrapPagerAdapter(PagerAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return mAdapter.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			mAdapter.destroyItem(container, position, object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return mAdapter.isViewFromObject(view, object);
		}

		@Override
		public int getItemPosition(Object object) {
			return mAdapter.getItemPosition(object);
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			refreshIndicator();
		}
	}
}
