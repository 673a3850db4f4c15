/*
 * Declares two methods that each accept a View to use as the empty view.
 */
package com.dortetor.mainsupport.core.ui.pulltorefresh.internal;

import android.view.View;

/**
 * 空布局接口
 */
public interface EmptyViewMethodAccessor {

    public void setEmptyViewInternal(View emptyView);

    public void setEmptyView(View emptyView);
}
