/*
 * Application class that keeps the application context in a static field, for code that has no
 * Context of its own. It also offers typed preference getters and setters over SharedPreference's
 * file, plus a broadcast helper.
 */
package com.dortetor.mainsupport.core.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dortetor.mainsupport.core.SharedPreference;

/**
 * 全局Application，静态持有Context
 */
public class GlobalApp extends Application {

	private static Context mContext;

	@Override
	public void onCreate() {
		// 先设置context，其它类的静态初始化依赖它
		mContext = getApplicationContext();
		super.onCreate();
	}

	public static Context getContext() {
		// Returns null until onCreate has run.
		return mContext;
	}

	public static boolean getSpBoolean(String key, boolean def) {
		return SharedPreference.getSp().getBoolean(key, def);
	}

	public static void setSpBoolean(String key, boolean value) {
		// apply writes asynchronously: a read right after sees the new value from memory while the
		// disk write may still be pending.
		SharedPreference.getSp().edit().putBoolean(key, value).apply();
	}

	public static int getSpInteger(String key, int def) {
		return SharedPreference.getSp().getInt(key, def);
	}

	public static void setSpInteger(String key, int value) {
		SharedPreference.getSp().edit().putInt(key, value).apply();
	}

	public static String getSpString(String key, String def) {
		return SharedPreference.getSp().getString(key, def);
	}

	public static void setSpString(String key, String value) {
		SharedPreference.getSp().edit().putString(key, value).apply();
	}

	/**
	 * 发送广播，extras可为null
	 */
	public static void sendCustomBroadcast(String action, Bundle extras) {
		Intent intent = new Intent(action);
		// With null extras, the intent carries only the action.
		if (extras != null)
			intent.putExtras(extras);
		getContext().sendBroadcast(intent);
	}
}
