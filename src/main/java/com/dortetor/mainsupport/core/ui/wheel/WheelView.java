package com.dortetor.mainsupport.core.ui.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.dortetor.mainsupport.core.ui.wheel.adapters.WheelViewAdapter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 滚轮视图
 * 竖直排列适配器的项目, 当前项目居中; 拖动或快速滑动后停在某一项上
 * 当前项目改变时(包括setCurrentItem)通知OnWheelChangedListener
 */
public class WheelView extends View {

	/** 可见项目数 */
	private static final int VISIBLE_ITEMS = 5;
	/** 未指定高度时每项的高度(dp) */
	private static final int DEFAULT_ITEM_HEIGHT = 40;
	/** 未指定宽度时的宽度(dp) */
	private static final int DEFAULT_WIDTH = 100;
	/** 滚动到某项的动画时长 */
	private static final int SCROLL_DURATION = 400;
	/** 动画帧间隔 */
	private static final int FRAME_DELAY = 16;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private boolean isCyclic = false;

	/** 滚动偏移, 正值表示项目向下移动 */
	private int scrollingOffset;
	private boolean isScrollingPerformed;
	/** 正在滚动对齐到某一项 */
	private boolean justifying;
	private int lastScrollY;

	private Drawable wheelBackground;
	private Drawable wheelForeground;
	private int[] shadowColors = new int[] { 0xFF111111, 0x00AAAAAA, 0x00AAAAAA };
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;

	private GestureDetector gestureDetector;
	private Scroller scroller;

	/** 当前显示的项目视图, 以项目下标为键 */
	private Map<Integer, View> items = new HashMap<Integer, View>();

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
	private List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateWheel();
		}

		@Override
		public void onInvalidated() {
			invalidateWheel();
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
		createShadows();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		invalidateWheel();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidateWheel();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * 设置当前项目, 项目改变时通知OnWheelChangedListener
	 * 没有适配器或没有项目时不做任何事
	 * @param animated 是否滚动过去
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			index = (index % count + count) % count;
		}
		if (index == currentItem) {
			return;
		}
		if (animated && getItemHeight() > 0) {
			int itemsToScroll = index - currentItem;
			if (isCyclic) {
				// 循环时走较短的方向
				int scroll = count + Math.min(index, currentItem) - Math.max(index, currentItem);
				if (scroll < Math.abs(itemsToScroll)) {
					itemsToScroll = itemsToScroll < 0 ? scroll : -scroll;
				}
			}
			startScrolling();
			startAnimation(-itemsToScroll * getItemHeight() - scrollingOffset, true);
		} else {
			scrollingOffset = 0;
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	/** 背景 */
	public void setWheelBackground(int resource) {
		wheelBackground = getResources().getDrawable(resource);
		invalidate();
	}

	/** 中间选中项上面的前景 */
	public void setWheelForeground(int resource) {
		wheelForeground = getResources().getDrawable(resource);
		invalidate();
	}

	/** 上下阴影的渐变颜色 */
	public void setShadowColor(int start, int middle, int end) {
		shadowColors = new int[] { start, middle, end };
		createShadows();
		invalidate();
	}

	private void createShadows() {
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int getItemHeight() {
		return getHeight() / VISIBLE_ITEMS;
	}

	/** 数据改变后丢弃旧的项目视图并重绘 */
	private void invalidateWheel() {
		items.clear();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? (int) (DEFAULT_WIDTH * density) : MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec)
				: resolveSize((int) (DEFAULT_ITEM_HEIGHT * VISIBLE_ITEMS * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int itemHeight = getItemHeight();
		if (wheelBackground != null) {
			wheelBackground.setBounds(0, 0, width, height);
			wheelBackground.draw(canvas);
		}
		if (itemHeight > 0 && getItemsCount() > 0) {
			drawItems(canvas, width, height, itemHeight);
		}
		int centerTop = (height - itemHeight) / 2;
		if (wheelForeground != null) {
			wheelForeground.setBounds(0, centerTop, width, centerTop + itemHeight);
			wheelForeground.draw(canvas);
		}
		topShadow.setBounds(0, 0, width, centerTop);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, centerTop + itemHeight, width, height);
		bottomShadow.draw(canvas);
	}

	private void drawItems(Canvas canvas, int width, int height, int itemHeight) {
		int count = getItemsCount();
		int half = VISIBLE_ITEMS / 2 + 1;
		int centerTop = (height - itemHeight) / 2 + scrollingOffset;
		Map<Integer, View> shown = new HashMap<Integer, View>();
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = (index % count + count) % count;
			}
			View view = shown.get(index);
			if (view == null) {
				view = items.get(index);
			}
			if (view == null) {
				if (index >= 0 && index < count) {
					view = viewAdapter.getItem(index, null, null);
				} else {
					view = viewAdapter.getEmptyItem(null, null);
				}
				if (view == null) {
					continue;
				}
				view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.AT_MOST));
				view.layout(0, 0, width, view.getMeasuredHeight());
			}
			shown.put(index, view);
			int top = centerTop + i * itemHeight + (itemHeight - view.getHeight()) / 2;
			canvas.save();
			canvas.translate(0, top);
			view.draw(canvas);
			canvas.restore();
		}
		items = shown;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0 || getItemHeight() == 0) {
			return true;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			scroller.forceFinished(true);
			removeCallbacks(animationRunnable);
			justifying = false;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			lastScrollY = 0;
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			justifying = false;
			postDelayed(animationRunnable, FRAME_DELAY);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int itemHeight = getItemHeight();
			int distance = (int) e.getY() - getHeight() / 2 - scrollingOffset;
			int items = (distance + (distance > 0 ? itemHeight / 2 : -itemHeight / 2)) / itemHeight;
			int index = currentItem + items;
			int count = getItemsCount();
			if (isCyclic) {
				index = (index % count + count) % count;
			}
			if (index >= 0 && index < count) {
				for (OnWheelClickedListener listener : clickingListeners) {
					listener.onItemClicked(WheelView.this, index);
				}
			}
			return true;
		}
	};

	/** 滚动动画: 每帧把滚动距离交给doScroll */
	private Runnable animationRunnable = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (more && !scroller.isFinished()) {
				postDelayed(this, FRAME_DELAY);
			} else if (justifying) {
				finishScrolling();
			} else {
				justify();
			}
		}
	};

	private void startAnimation(int distance, boolean justify) {
		justifying = justify;
		lastScrollY = 0;
		scroller.forceFinished(true);
		scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
		removeCallbacks(animationRunnable);
		postDelayed(animationRunnable, FRAME_DELAY);
	}

	/** 停在最近的项目上 */
	private void justify() {
		int itemHeight = getItemHeight();
		int delta = -scrollingOffset;
		if (scrollingOffset > itemHeight / 2) {
			delta = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			delta = -itemHeight - scrollingOffset;
		}
		if (delta == 0) {
			finishScrolling();
		} else {
			startAnimation(delta, true);
		}
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		justifying = false;
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/**
	 * 滚动delta像素, 越过半项以上时改变当前项目
	 */
	private void doScroll(int delta) {
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		if (itemHeight == 0 || count == 0) {
			return;
		}
		scrollingOffset += delta;
		if (!isCyclic) {
			// 不循环时不越过首尾项目
			int max = currentItem * itemHeight;
			int min = (currentItem - count + 1) * itemHeight;
			scrollingOffset = Math.max(min, Math.min(max, scrollingOffset));
		}
		int passed = scrollingOffset / itemHeight;
		int offset = scrollingOffset - passed * itemHeight;
		if (passed != 0) {
			int pos = currentItem - passed;
			if (isCyclic) {
				pos = (pos % count + count) % count;
			}
			setCurrentItem(pos, false);
		}
		scrollingOffset = offset;
		invalidate();
	}
}
