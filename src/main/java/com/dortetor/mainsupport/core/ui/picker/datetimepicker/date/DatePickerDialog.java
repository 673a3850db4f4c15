package com.dortetor.mainsupport.core.ui.picker.datetimepicker.date;

/**
 * 日期选择对话框
 */
public class DatePickerDialog {

	/** 选中的日期改变的监听 */
	public interface OnDateChangedListener {
	}
}
