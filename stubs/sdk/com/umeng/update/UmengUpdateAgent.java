package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Umeng's update agent. There is no newer version here: each check answers "no
 * update" (status 1, hasUpdate false) once, asynchronously on the main thread, to the listener
 * set at that time. Since it never offers an update there is no dialog to show.
 */
public class UmengUpdateAgent {
	private static final int STATUS_NO = 1;
	private static UmengUpdateListener sListener;

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void update(Context context) {
		check();
	}

	public static void forceUpdate(Context context) {
		check();
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}

	/**
	 * Status 1 is the only answer sent, where Umeng's agent can also answer 2 (not on Wi-Fi) or 3
	 * (timeout).
	 */
	private static void check() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (sListener != null) {
					sListener.onUpdateReturned(STATUS_NO, new UpdateResponse());
				}
			}
		});
	}
}
