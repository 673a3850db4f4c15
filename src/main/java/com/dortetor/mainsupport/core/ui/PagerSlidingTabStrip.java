package com.dortetor.mainsupport.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏
 * 每页一个标签(页面标题), 下划线跟随ViewPager滑动, 点击标签翻到该页; ViewPager的翻页事件转给调用者的监听
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int TEXT_COLOR = 0xFF666666;
	private static final int INDICATOR_COLOR = 0xFFFF4081;
	private static final int UNDERLINE_COLOR = 0x1A000000;
	private static final int TEXT_SIZE = 15;
	private static final int INDICATOR_HEIGHT = 3;
	private static final int UNDERLINE_HEIGHT = 1;

	private LinearLayout mTabsContainer;
	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mDelegatePageListener;

	/** 当前页和滑动比例, 用于画下划线 */
	private int mCurrentPosition = 0;
	private float mCurrentPositionOffset = 0f;

	private Paint mRectPaint = new Paint();

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 跟随ViewPager; 标签为适配器的页面标题
	 */
	public void setViewPager(ViewPager pager) {
		mPager = pager;
		pager.setOnPageChangeListener(mPageListener);
		mTabsContainer.removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextColor(TEXT_COLOR);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		mCurrentPosition = pager.getCurrentItem();
		invalidate();
	}

	/** ViewPager的翻页事件都转给这个监听 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegatePageListener = listener;
	}

	/**
	 * 第position个标签的文字用颜色colorRes, 其他标签恢复默认颜色
	 * @param colorRes 颜色资源id
	 */
	public void setItemTextColor(int colorRes, int position) {
		int color = getResources().getColor(colorRes);
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			((TextView) mTabsContainer.getChildAt(i)).setTextColor(i == position ? color : TEXT_COLOR);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = mTabsContainer.getChildCount();
		if (count == 0) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		int height = getHeight();
		mRectPaint.setColor(UNDERLINE_COLOR);
		canvas.drawRect(0, height - UNDERLINE_HEIGHT * density, mTabsContainer.getWidth(), height, mRectPaint);

		// 下划线在当前标签和下一个标签之间按滑动比例移动
		View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
		float left = currentTab.getLeft();
		float right = currentTab.getRight();
		if (mCurrentPositionOffset > 0f && mCurrentPosition < count - 1) {
			View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
			left = mCurrentPositionOffset * nextTab.getLeft() + (1f - mCurrentPositionOffset) * left;
			right = mCurrentPositionOffset * nextTab.getRight() + (1f - mCurrentPositionOffset) * right;
		}
		mRectPaint.setColor(INDICATOR_COLOR);
		canvas.drawRect(left, height - INDICATOR_HEIGHT * density, right, height, mRectPaint);
	}

	private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mCurrentPosition = position;
			mCurrentPositionOffset = positionOffset;
			View tab = mTabsContainer.getChildAt(position);
			if (tab != null) {
				scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - getWidth() / 3, 0);
			}
			invalidate();
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			mCurrentPosition = position;
			mCurrentPositionOffset = 0f;
			invalidate();
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrollStateChanged(state);
			}
		}
	};
}
