/*
 * Opens the gallery so the user can pick an image.
 */
package com.dortetor.mainsupport.core.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Intent工具
 */
public class IntentUtil {

	/**
	 * 从相册选择图片，结果的data为图片Uri
	 */
	public static void pickImage(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// The picked image returns through the activity's onActivityResult with this requestCode,
		// with its Uri in the result intent's data.
		activity.startActivityForResult(intent, requestCode);
	}
}
