/*
 * Runs AsyncTasks in parallel and reports whether the device has a connected network.
 */
package com.dortetor.mainsupport.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;

import com.dortetor.mainsupport.core.android.GlobalApp;

/**
 * 网络工具
 */
public class InternetUtil {

	/**
	 * 并行执行任务（API 11起用线程池）
	 */
	@SafeVarargs
	public static <T> void startMyTask(AsyncTask<T, ?, ?> task, T... params) {
		// From Honeycomb on, plain execute runs tasks one at a time, so the thread pool executor
		// is named explicitly to run them in parallel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		else
			task.execute(params);
	}

	/**
	 * 当前是否有可用网络
	 */
	public static boolean hasInternet() {
		ConnectivityManager manager = (ConnectivityManager) GlobalApp.getContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// No ConnectivityManager or no active network both count as offline.
		return info != null && info.isConnected();
	}
}
