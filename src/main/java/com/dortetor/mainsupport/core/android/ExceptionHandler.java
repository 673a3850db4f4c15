/*
 * Uncaught-exception handler that logs the thread name and stack trace at error level and does
 * nothing else.
 */
package com.dortetor.mainsupport.core.android;

import android.util.Log;

/**
 * 未捕获异常处理：只记录，不结束进程，由子类决定后续动作
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final static String tag = ExceptionHandler.class.getSimpleName();

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(tag, "uncaught exception in " + thread.getName(), ex);
	}
}
