/*
 * Activity base class with short-toast helpers that take either a text or a string resource id.
 */
package com.dortetor.mainsupport;

import android.app.Activity;
import android.widget.Toast;

/**
 * 基础Activity
 */
public class Base extends Activity {

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}
}
