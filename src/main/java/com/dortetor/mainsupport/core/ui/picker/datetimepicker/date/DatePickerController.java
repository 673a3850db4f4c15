package com.dortetor.mainsupport.core.ui.picker.datetimepicker.date;

/**
 * 日期选择器接口
 */
interface DatePickerController {

    /**
     * 注册日期变化监听
     * @param listener
     */
    void registerOnDateChangedListener(DatePickerDialog.OnDateChangedListener listener);

    /**
     * 获取每周的第一天
     * @return
     */
    int getFirstDayOfWeek();

    /**
     * 获取配置的最小年份
     * @return
     */
    int getMinYear();

    /**
     * 获取配置的最大年份
     * @return
     */
    int getMaxYear();

    /**
     * 返回当前选中日期
     * @return
     */
    SimpleMonthAdapter.CalendarDay getSelectedDay();

    /**
     * 日期选择回调
     * @param year
     * @param month
     * @param day
     */
    void onDayOfMonthSelected(int year, int month, int day);

    /**
     * 年份选择回调
     * @param year
     */
    void onYearSelected(int year);

    /**
     * 尝试振动
     */
    void tryVibrate();
}
