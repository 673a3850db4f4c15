package com.dortetor.mainsupport.core.ui.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

/**
 * 动态菜单行为基类
 * 
 */
public interface SlidingActivityBase {

	/**
	 * Sets whether the ActionBar slides along with the behind view.
	 * 
	 * @param slidingActionBarEnabled true to slide the ActionBar, false otherwise.
	 */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);

	/**
	 * Sets the behind view content to an explicit view. This view is placed directly into the behind view 's view hierarchy.
	 * 
	 * It can itself be a complex view hierarchy.
	 * 
	 * @param view The desired content to display.
	 * @param params Layout parameters for the view.
	 */
	public void setBehindContentView(View view, ViewGroup.LayoutParams params);

	/**
	 * Sets the Behind view content to an explicit view. This view is placed directly into the behind views 's view hierarchy. It can itself be a complex view hierarchy.
	 * 
	 * @param view The desired content to display.
	 */
	public void setBehindContentView(View view);

	/**
	 * Sets the Behind view content to the content of the specified resource. The specified resource is inflated directly into the behind view's view hierarchy.
	 * 
	 * @param layoutResID Resource ID to be inflated.
	 */
	public void setBehindContentView(int layoutResID);

	/**
	 * @return The Sliding Menu
	 */
	public SlidingMenu getSlidingMenu();

	/**
	 * Toggle the SlidingMenu. If it is open, it will be closed, and vice versa.
	 */
	public void toggle();

	/**
	 * Close the SlidingMenu and show the content view.
	 */
	public void showContent();

	/**
	 * Open the SlidingMenu and show the menu view.
	 */
	public void showMenu();

	/**
	 * Open the SlidingMenu and show the secondary (right) menu view.
	 */
	public void showSecondaryMenu();

}
