package com.dortetor.mainsupport.core.ui.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 下拉布局 接口
 */
public interface ILoadingLayout {

    /**
     * 设置文字下拉字体
     *
     * @param pullLabel
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * 设置文字刷新字体
     *
     * @param refreshingLabel
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * 设置文字释放的字体
     *
     * @param releaseLabel
     */
    public void setReleaseLabel(CharSequence releaseLabel);

    /**
     * 设置最后更新的提示文字
     * @param label
     */
    public void setLastUpdatedLabel(CharSequence label);

    /**
     * 设置字体风格
     *
     * @param tf The Typeface to display the text with.
     */
    public void setTextTypeface(Typeface tf);

    /**
     * 设置普通的箭头样式图片
     *
     * @param imageDrawable
     */
    public void setLoadingDrawable(Drawable imageDrawable);
}
