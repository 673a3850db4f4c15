package com.dortetor.mainsupport.core.ui.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮视图适配器
 */
public interface WheelViewAdapter {

    /**
     * 返回项目Item
     * @return
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 返回项目数目
     * @return
     */
    int getItemsCount();

    /**
     * 返回空项目视图布局
     * @return
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册观察者
     * @param observer
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 反注册观察者
     * @param observer
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
