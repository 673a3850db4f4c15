package com.dortetor.mainsupport.core.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortetor.mainsupport.R;

/**
 * 下拉刷新, 上拉加载
 * 内部视图在顶部时下拉显示头部并通知onPullDownToRefresh; 在底部时上拉显示底部并通知onPullUpToRefresh
 * 布局中的子视图和属性都交给内部视图
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 拉动方式 */
	public static enum Mode {
		/** 下拉和上拉 */
		BOTH,
		/** 只能下拉 */
		PULL_FROM_START
	}

	/** 刷新监听 */
	public interface OnRefreshListener2<V extends View> {
		/** 下拉刷新 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** 上拉加载 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 手指移动距离与头部高度之比 */
	private static final float FRICTION = 2f;
	/** 刷新时头部的高度(dp), 拉过这个高度松开才刷新 */
	private static final int REFRESH_HEIGHT = 60;

	private T mRefreshableView;
	private View mHeader;
	private View mFooter;

	private Mode mMode = Mode.BOTH;
	private OnRefreshListener2<T> mOnRefreshListener;
	private boolean mScrollingWhileRefreshingEnabled = false;

	private boolean mRefreshing;
	private boolean mBeingDragged;
	/** 当前拉动的是头部(下拉) */
	private boolean mPullFromStart;
	private float mInitialY;
	private int mTouchSlop;
	private int mRefreshHeight;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 内边距属于内部视图
		setPadding(0, 0, 0, 0);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshHeight = (int) (REFRESH_HEIGHT * getResources().getDisplayMetrics().density);

		mRefreshableView = createRefreshableView(context, attrs);
		mHeader = View.inflate(context, R.layout.pull_to_refresh_header_vertical, null);
		mFooter = View.inflate(context, R.layout.pull_to_refresh_header_vertical, null);
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		resetLabels();
	}

	/**
	 * 生成内部视图
	 * @param attrs 布局中的属性
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 布局中的子视图放进内部视图 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	/** 刷新时内部视图是否可以滚动 */
	public void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
		mScrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
	}

	/**
	 * 刷新完成, 收起头部或底部; 没有在刷新时什么也不做
	 */
	public void onRefreshComplete() {
		if (mRefreshing) {
			mRefreshing = false;
			setPullHeight(0);
			resetLabels();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return !mScrollingWhileRefreshingEnabled;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkDrag(ev);
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return !mScrollingWhileRefreshingEnabled;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				checkDrag(ev);
			}
			if (mBeingDragged) {
				float distance = (ev.getY() - mInitialY) / FRICTION;
				int height = (int) Math.max(0, mPullFromStart ? distance : -distance);
				setPullHeight(height);
				boolean release = height >= mRefreshHeight;
				if (mPullFromStart) {
					setLabel(mHeader, release ? R.string.pull_to_refresh_release_label
							: R.string.pull_to_refresh_pull_label, false);
				} else {
					setLabel(mFooter, release ? R.string.pull_to_refresh_from_bottom_release_label
							: R.string.pull_to_refresh_from_bottom_pull_label, false);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mBeingDragged) {
				mBeingDragged = false;
				View pulled = mPullFromStart ? mHeader : mFooter;
				if (pulled.getLayoutParams().height >= mRefreshHeight) {
					startRefresh();
				} else {
					setPullHeight(0);
					resetLabels();
				}
			}
			return true;
		}
		return false;
	}

	/** 手指移动超过touchSlop, 且内部视图已到顶(下拉)或到底(上拉)时开始拉动 */
	private void checkDrag(MotionEvent ev) {
		float dy = ev.getY() - mInitialY;
		if (Math.abs(dy) <= mTouchSlop) {
			return;
		}
		if (dy > 0 && !mRefreshableView.canScrollVertically(-1)) {
			mPullFromStart = true;
			mBeingDragged = true;
		} else if (dy < 0 && mMode == Mode.BOTH && !mRefreshableView.canScrollVertically(1)) {
			mPullFromStart = false;
			mBeingDragged = true;
		}
		if (mBeingDragged) {
			mInitialY = ev.getY();
		}
	}

	private void startRefresh() {
		mRefreshing = true;
		setPullHeight(mRefreshHeight);
		if (mPullFromStart) {
			setLabel(mHeader, R.string.pull_to_refresh_refreshing_label, true);
		} else {
			setLabel(mFooter, R.string.pull_to_refresh_from_bottom_refreshing_label, true);
		}
		if (mOnRefreshListener != null) {
			if (mPullFromStart) {
				mOnRefreshListener.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	/** 拉出的头部或底部的高度 */
	private void setPullHeight(int height) {
		View pulled = mPullFromStart ? mHeader : mFooter;
		pulled.getLayoutParams().height = height;
		pulled.requestLayout();
	}

	private void resetLabels() {
		setLabel(mHeader, R.string.pull_to_refresh_pull_label, false);
		setLabel(mFooter, R.string.pull_to_refresh_from_bottom_pull_label, false);
	}

	/** 头部或底部的文字和进度圈 */
	private void setLabel(View view, int label, boolean refreshing) {
		((TextView) view.findViewById(R.id.pull_to_refresh_text)).setText(label);
		view.findViewById(R.id.pull_to_refresh_progress).setVisibility(refreshing ? VISIBLE : GONE);
	}
}
