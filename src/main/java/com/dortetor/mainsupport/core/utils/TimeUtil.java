/*
 * Parses the "yyyy-MM-dd HH:mm:ss" form into epoch milliseconds and formats a remaining duration
 * as days plus hours, minutes and seconds.
 */
package com.dortetor.mainsupport.core.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtil {

	public static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * "yyyy-MM-dd HH:mm:ss"转为毫秒，无法解析时为0
	 */
	public static long stringToTimeMsg(String time) {
		try {
			// A new formatter is built on each call, so no formatter state is shared between
			// threads; a null or badly formed string is caught and gives 0.
			return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 剩余毫秒转为"X天HH:mm:ss"
	 */
	public static String longToDay(long ms) {
		// Negative input is treated as 0; for example, 90061000 ms is 90061 s, which is 1 day and
		// 3661 s, giving "1天01:01:01".
		long seconds = Math.max(ms, 0) / 1000;
		long days = seconds / 86400;
		seconds %= 86400;
		return String.format(Locale.CHINA, "%d天%02d:%02d:%02d", days, seconds / 3600, seconds % 3600 / 60,
				seconds % 60);
	}
}
