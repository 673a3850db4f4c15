/*
 * Shows alert dialogs and starts the download of a new app version. The short alert overload
 * decides whether a cancel button exists from whether a callback is given, then delegates to the
 * full overload. The full overload wires the confirm button to callback.do_something and sends
 * both the cancel button and the back key through the dialog's cancel listener to
 * callback.onCancel.
 */
package com.dortetor.mainsupport.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dortetor.mainsupport.core.net.download.FileDownloader;

/**
 * 全局的Activity工具
 */
public class GlobalActivityUtil {

	public interface AlertCallback {
		/** 确定 */
		void do_something();

		/** 取消（取消按钮或返回键） */
		void onCancel();
	}

	/**
	 * 提示框：callback为null时只有确定按钮，否则有确定和取消
	 */
	public static void alert(Activity activity, String message, boolean cancelable, AlertCallback callback) {
		// With a null callback the cancel text id is 0, so only the OK button appears.
		alert(activity, null, message, cancelable, android.R.string.ok, callback == null ? 0 : android.R.string.cancel,
				callback);
	}

	/**
	 * 提示框
	 * 
	 * @param cancelTextRes 为0时不显示取消按钮
	 */
	public static void alert(Activity activity, String title, String message, boolean cancelable, int okTextRes,
			int cancelTextRes, final AlertCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message).setCancelable(cancelable)
				.setPositiveButton(okTextRes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null)
							callback.do_something();
					}
				});
		if (title != null)
			builder.setTitle(title);
		if (cancelTextRes != 0) {
			builder.setNegativeButton(cancelTextRes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Calling cancel rather than dismiss fires the OnCancelListener below, so the
					// cancel button and the back key reach callback.onCancel through the same
					// path.
					dialog.cancel();
				}
			});
		}
		// When cancelable is false the back key does not cancel the dialog, so onCancel then comes
		// only from the cancel button.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (callback != null)
					callback.onCancel();
			}
		});
		builder.show();
	}

	/**
	 * 下载新版本apk
	 */
	public static void downLoadNextVersionAPK(String url, Activity activity) {
		// Delegates to the shared FileDownloader instance, passing the activity along with the
		// URL.
		FileDownloader.getInstance().download(activity, url);
	}
}
