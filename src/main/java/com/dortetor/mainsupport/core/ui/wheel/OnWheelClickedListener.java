package com.dortetor.mainsupport.core.ui.wheel;

/**
 * Interface for classes that wants to receive messages when the wheel is clicked
 * 滚轮对象的点击事件接口
 */
public interface OnWheelClickedListener {
	
	/**
	 * 点击元素的事件
	 * Callback method to be invoked when current item clicked
	 * @param wheel the wheel view whose state has changed
	 * @param itemIndex the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
