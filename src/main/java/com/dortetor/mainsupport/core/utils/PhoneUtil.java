/*
 * Shows and hides the soft keyboard, opens the dialer and reads a device identifier.
 */
package com.dortetor.mainsupport.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dortetor.mainsupport.core.android.GlobalApp;

/**
 * 手机相关工具
 */
public class PhoneUtil {

	/**
	 * 打开或关闭输入法
	 */
	public static void toggleInputMethod(Activity activity, boolean show) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		if (show) {
			// With a focused view the keyboard is requested for that view; without one, the forced
			// toggle is used because there is no view to show it for.
			if (focus != null)
				imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
			else
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		} else {
			hideInputMethod(activity);
		}
	}

	public static void hideInputMethod(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		// Hiding needs the focused view's window token, so nothing happens when no view has focus.
		if (focus != null)
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	/**
	 * 打开拨号界面
	 */
	public static void tel(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		// The application context is not an activity, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		GlobalApp.getContext().startActivity(intent);
	}

	/**
	 * 设备号，取不到时用ANDROID_ID
	 */
	public static String getDeviceId(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId throws SecurityException when the phone-state permission is missing;
			// this is caught, and id stays null.
			id = tm == null ? null : tm.getDeviceId();
		} catch (SecurityException e) {
			// 没有权限
		}
		// A null or empty id from the telephony service falls back to ANDROID_ID.
		if (StringUtils.isEmpty(id))
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id;
	}
}
