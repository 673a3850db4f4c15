package com.dortetor.mainsupport.core.ui.picker.datetimepicker.date;

/**
 * 月份视图的适配器
 */
public class SimpleMonthAdapter {

	/** 日历中的一天 */
	public static class CalendarDay {
	}
}
