/*
 * LinearLayout that follows vertical drags by scrolling its content and shifting its layout
 * bounds, then animates on release with a bouncing Scroller. On release, a last move step larger
 * than half the screen height decides between scrolling the content fully down by the screen
 * height and returning it to scroll offset 0. The touch listener updates mLastY and deltY on each
 * event, and the release logic relies on those values. computeScroll drives each animation frame.
 */
package com.dortetor.mainsupport.core.ui.demo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.BounceInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.dortetor.mainsupport.core.utils.ViewUtil;

public class DragView extends LinearLayout {
	private int mScrW; // 屏幕宽度
	private int mScrH; // 屏幕高度

	private int initX; // 初始横坐标
	private int initY; // 初始纵坐标

	private int upDuration = 1000; // 拉起动画时间
	private int downDuration = 500; // 下落动画时间

	private boolean isScrolling; // 记录滚动状态

	private Scroller mScroller; // 定义滚动对象
	private int mLastY; // 上一次滑动的Y坐标
	private int deltY; // 最近一次移动的Y差值

	public DragView(Context context) {
		super(context);
		init(context);
	}

	public DragView(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}

	private void init(Context context) {
		BounceInterpolator bi = new BounceInterpolator(); // 弹力效果
		// 实例化Scroller对象
		mScroller = new Scroller(context, bi);

		// 获取屏幕尺寸
		mScrW = ViewUtil.getScreenWidth();
		mScrH = ViewUtil.getScreenHeight();

		setOnTouchListener(onTouchListener);
	}

	// 滚动动画（fromY为动画起点坐标，dy为动画滚动距离, duration为动画持续时间）
	private void startScrollAnim(int fromY, int dy, int duration) {
		// Animates scrollY from fromY by dy, e.g. scrollY 300 on a 1920 px screen with dy 1620
		// ends at 1920; invalidate triggers the first computeScroll.
		mScroller.startScroll(0, fromY, 0, dy, duration);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// While the scroller is still running, each frame applies its current position and
		// schedules another frame.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	private OnTouchListener onTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			float y = ev.getRawY(); // 获取y轴坐标

			if (!isScrolling) {

				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if ((initX == 0) || initY == 0) {
						initY = getTop();
					}

					mLastY = (int) y;

					break;
				case MotionEvent.ACTION_MOVE:
					int movedX = (int) ev.getX(); // 移动后的偏移x
					int movedY = (int) ev.getRawY(); // 移动后的偏移y

					// deltY holds only the most recent step in raw screen pixels, positive when
					// the finger moves down.
					deltY = movedY - mLastY; // 计算差值

					int deltaX = mLastY - movedX;

					handleMoveEvent(deltY, (int) y);
					mLastY = movedY;

					break;
				case MotionEvent.ACTION_UP:
					int upY = (int) ev.getRawY(); // 抬起时的y

					// mLastY holds the last move point, so this compares the release to the final
					// move rather than to the press.
					if (upY > mLastY) { // 向下滑
						// On a 1920 px screen the threshold is 960: a larger last step scrolls the
						// content to scrollY 1920, and a smaller one scrolls it back to 0.
						if (Math.abs(deltY) > mScrH / 2) {
							startScrollAnim(DragView.this.getScrollY(), mScrH
									- DragView.this.getScrollY(), upDuration);

							DragView.this.layout(0, getTop(), getRight(),
									getBottom()); // 重新布局

						} else {
							startScrollAnim(DragView.this.getScrollY(),
									-DragView.this.getScrollY(), upDuration);

							DragView.this.layout(0, getTop(), getRight(),
									getBottom());
						}
					} else { // 向上滑
						if (deltY > mScrH / 2) {
							startScrollAnim(DragView.this.getScrollY(),
									-DragView.this.getScrollY(), upDuration);

							DragView.this.layout(0, getTop(), getRight(),
									getBottom());
						} else {
							startScrollAnim(DragView.this.getScrollY(), mScrH
									- DragView.this.getScrollY(), upDuration);

							DragView.this.layout(0, getTop(), getRight(),
									getBottom()); // 重新布局

						}

					}

					break;
				}

				return true;
			}
			return false;
		}
	};

	// 处理滚动
	private void handleMoveEvent(int deltY, int y) {

		// Shifts both the layout bounds and the content scroll by the same step, e.g. top 100 and
		// deltY 20 gives top 120 with bottom also moved by 20.
		int top = getTop(); // 获取当前坐标
		int bottom = getBottom();

		// 按移动差值更改坐标
		top = top + deltY;
		bottom = bottom + deltY;

		if (deltY > 0) { // 向下滑动
			if (top <= 0)
				top = 0;
			DragView.this.scrollBy(0, deltY);
		} else {
			// A top pushed to or past the screen height is pulled back to 50 px above the bottom
			// edge.
			if (top >= mScrH)
				top = mScrH - 50;
			DragView.this.scrollBy(0, deltY);
		}

		// 重新布局
		DragView.this.layout(0, top, getRight(), bottom);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

}
