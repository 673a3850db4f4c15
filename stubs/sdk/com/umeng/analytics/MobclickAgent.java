package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics. There is no analytics service here: the calls record nothing.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
