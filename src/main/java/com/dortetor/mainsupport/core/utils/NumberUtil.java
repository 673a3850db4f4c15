/*
 * Rounds decimal values and tests long values for the "not set" marker 0.
 */
package com.dortetor.mainsupport.core.utils;

import java.math.BigDecimal;

/**
 * 数字工具
 */
public class NumberUtil {

	/**
	 * 四舍五入保留scale位小数
	 */
	public static double formatDouble(double value, int scale) {
		// Building the BigDecimal from the string form rounds the decimal as written: 1.005 at
		// scale 2 gives 1.01, while the exact binary value of 1.005 lies just below it.
		return new BigDecimal(String.valueOf(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 值为0视为未设置
	 */
	public static boolean isNull(long value) {
		return value == 0;
	}
}
