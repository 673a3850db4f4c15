package com.dortetor.mainsupport.core.ui.popupview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹出视图
 * 显示在锚点视图下方; needReverse判断放不下时显示在锚点上方
 */
public class PopupView {

	private PopupWindow mPopupWindow;
	private View mView;
	/** 上次needReverse的结果: 显示在锚点上方 */
	private boolean mReverse;
	private int mViewHeight;

	public PopupView(Context context) {
	}

	/**
	 * @param view 弹出的内容
	 */
	public void initView(View view, int width, int height) {
		mView = view;
		mPopupWindow = new PopupWindow(view, width, height, true);
		// 有背景时点击外面或返回键关闭弹出视图
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setOutsideTouchable(true);
	}

	public View getView() {
		return mView;
	}

	/**
	 * 锚点下方放不下时返回true, 之后showView显示在锚点上方
	 * @param screenHeight 屏幕高度
	 * @param y 锚点在屏幕上的y
	 * @param viewHeight 弹出视图的高度
	 */
	public boolean needReverse(int screenHeight, int y, int viewHeight) {
		mReverse = y + viewHeight > screenHeight;
		mViewHeight = viewHeight;
		return mReverse;
	}

	public void showView(View anchor) {
		if (mReverse) {
			mPopupWindow.showAsDropDown(anchor, 0, -(anchor.getHeight() + mViewHeight));
		} else {
			mPopupWindow.showAsDropDown(anchor);
		}
	}

	public void hideView() {
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
}
