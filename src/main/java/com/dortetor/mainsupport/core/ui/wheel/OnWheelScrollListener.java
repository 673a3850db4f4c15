package com.dortetor.mainsupport.core.ui.wheel;

/**
 * Interface for classes that wants to receive messages when scrolling
 * 滚轮对象的滚动事件接口
 */
public interface OnWheelScrollListener {
	
	/**
	 * 滚动开始事件
	 * Callback method to be invoked when scrolling started
	 * @param wheel the wheel view whose state has changed
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动结束事件
	 * Callback method to be invoked when scrolling ended
	 * @param wheel the wheel view whose state has changed
	 */
	void onScrollingFinished(WheelView wheel);
}
