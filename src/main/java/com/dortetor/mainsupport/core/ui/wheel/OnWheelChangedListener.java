package com.dortetor.mainsupport.core.ui.wheel;

/**
 * Wheel 更改接口
 */
public interface OnWheelChangedListener {

    /**
     * 监听到滚轮停止时
     * @param wheel
     * @param oldValue
     * @param newValue
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
