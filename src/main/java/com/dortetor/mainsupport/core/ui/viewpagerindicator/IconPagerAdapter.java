package com.dortetor.mainsupport.core.ui.viewpagerindicator;

/**
 * 可带图标View显示结构
 * 
 */

public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
