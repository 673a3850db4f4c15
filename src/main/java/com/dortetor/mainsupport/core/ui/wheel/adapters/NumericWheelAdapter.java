/*
 * Shows the whole numbers from minValue to maxValue, one per wheel row, optionally through a
 * String.format pattern.
 */
package com.dortetor.mainsupport.core.ui.wheel.adapters;

import android.content.Context;

/**
 * 数字滚轮适配器
 * 第i项为 minValue + i
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private int minValue;
	private int maxValue;

	/** 格式, 如"%02d", 为null时直接显示数字 */
	private String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			// For example, with min 0, max 59 and format "%02d" there are 60 items, and index 5
			// gives "05".
			int value = minValue + index;
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// Both ends count, so min 1 and max 12 give 12 items.
		return maxValue - minValue + 1;
	}
}
