/*
 * Reads the installed app's version code and the newest version code stored in shared preferences.
 */
package com.dortetor.mainsupport.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dortetor.mainsupport.core.SharedPreference;

/**
 * 版本控制
 */
public class VersionControler {

	public static int getCurVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is not normally missing, but if the lookup fails, 0 is
			// returned.
			return 0;
		}
	}

	/**
	 * 最新版本号：检查更新时记下的版本号(Constants.VRESION_CODE)，0为未知
	 */
	public static int getNewVersionCode(Context context, boolean userClick) {
		// Returns 0 when no value has been stored under this key.
		return SharedPreference.getSp().getInt(Constants.VRESION_CODE, 0);
	}
}
