/*
 * Static helpers over the private preferences file named by Constants.sp. The context comes from
 * GlobalApp, so GlobalApp.onCreate must have run first. Writes use apply, which saves to disk in
 * the background.
 */
package com.dortetor.mainsupport.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortetor.mainsupport.core.android.GlobalApp;
import com.dortetor.mainsupport.core.utils.Constants;

/**
 * sp 文件读写，与GlobalApp的sp方法共用同一文件
 */
public class SharedPreference {

	public static SharedPreferences getSp() {
		return GlobalApp.getContext().getSharedPreferences(Constants.sp, Context.MODE_PRIVATE);
	}

	public static void putInt(String key, int value) {
		getSp().edit().putInt(key, value).apply();
	}

	public static String getString(String key, String def) {
		return getSp().getString(key, def);
	}
}
