/*
 * Forwards messages to android.util.Log only while the static open switch is on.
 */
package com.dortetor.mainsupport.core.utils;

/**
 * 日志，打开时才输出到android.util.Log
 */
public class Log {

	/**
	 * Off by default, so nothing is logged until setOpen(true) is called.
	 */
	private static boolean open = false;

	public static void setOpen(boolean isOpen) {
		open = isOpen;
	}

	public static void d(String tag, String msg) {
		if (open)
			android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (open)
			android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (open)
			android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		if (open)
			android.util.Log.v(tag, String.valueOf(msg));
	}
}
