/*
 * ListView with a non-selectable text footer that asks a listener for the next page when scrolling
 * stops at the bottom. Callers set the listener and load the page. They then call onLoadComplete
 * to restore the loading text, or setFootText to show another message.
 */
package com.dortetor.mainsupport.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortetor.mainsupport.R;

/**
 * 自动加载列表
 * 列表底部有一行提示(默认"加载中"), 用户滚动到底部停下时通知OnFooterListener加载下一页
 */
public class AutoLoadListView extends ListView implements AbsListView.OnScrollListener {

	/** 滚动到底部的监听 */
	public interface OnFooterListener {
		/**
		 * @param listView 列表本身
		 */
		void onFootRefresh(ListView listView);
	}

	private TextView mFooter;
	private OnFooterListener mFooterListener;

	public AutoLoadListView(Context context) {
		super(context);
		init(context);
	}

	public AutoLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 在setAdapter之前加上底部, 底部不可选中
		mFooter = (TextView) View.inflate(context, R.layout.auto_load_footer, null);
		addFooterView(mFooter, null, false);
		setOnScrollListener(this);
	}

	public void setOnFootListener(OnFooterListener listener) {
		mFooterListener = listener;
	}

	/** 底部提示, 如"没有更多了" */
	public void setFootText(int resId) {
		mFooter.setText(resId);
	}

	public void setFootText(String text) {
		mFooter.setText(text);
	}

	/** 一页加载完成, 底部恢复"加载中" */
	public void onLoadComplete() {
		mFooter.setText(R.string.footer_loading);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer, so this holds only when the footer row is on screen: 20
		// items give a count of 21 and fire when position 20 shows. The call repeats each time
		// scrolling stops there, and a list that never scrolls gets no call.
		if (scrollState == SCROLL_STATE_IDLE && mFooterListener != null
				&& getLastVisiblePosition() == getCount() - 1) {
			mFooterListener.onFootRefresh(this);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
