/*
 * Shows toasts, either the platform's short default or one built from toast_layout with the
 * message in its toast_text view. The int overloads resolve a string resource first. toastSelf
 * replaces the static toast, view and text fields on every call.
 */
package com.dortetor.mainsupport.core.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dortetor.mainsupport.R;

public class ToastUtils {

	private static Toast toast;
	public static int ToastUtils_Long =Toast.LENGTH_LONG;
	/**
	 * This value is handed straight to setDuration by the two-argument toastSelf overloads.
	 */
	public static int ToastUtils_Short =3000;
	private static TextView tv;
	private static View view;

	/**显示自定义布局的Toast*/
	public static void toastSelf(Context cx, String msg, int length ) {
		toast = new Toast(cx);
		view = View.inflate(cx, R.layout.toast_layout, null);
		tv = (TextView) view.findViewById(R.id.toast_text);
		tv.setText(msg);
		toast.setView(view);
		toast.setDuration(length);
		toast.show();
	}
	public static void toastSelf(Context cx, int msg, int length ){
		toastSelf(cx,cx.getString(msg), length);
	}
	

	public static void toast(Context cx, String msg) {
		Toast.makeText(cx, msg, Toast.LENGTH_SHORT).show();
	}

	public static void toast(Context cx, int msg) {
		// msg is a string resource id, passed directly to makeText.
		Toast.makeText(cx, msg, Toast.LENGTH_SHORT).show();
	}
	public static void toastSelf(Context cx, int msg) {
		toastSelf(cx,cx.getString(msg));
	}
	public static void toastSelf(Context cx, String msg) {
		toastSelf(cx, msg,  ToastUtils.ToastUtils_Short);
	}
}
