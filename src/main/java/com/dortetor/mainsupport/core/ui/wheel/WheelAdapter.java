package com.dortetor.mainsupport.core.ui.wheel;

/**
 * 滚轮视图适配器接口
 */
public interface WheelAdapter {
    /**
     * 最大标签长度 闲置长度
     * Gets maximum text length. It is used to make text views more resizable
     *
     * @return the maximum length of text views, or {@code -1} to ignore
     */
    int getMaximumLength();

    /**
     * 项目数目
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * 项目字符串
     * Gets a wheel item by its index
     *
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);
}
