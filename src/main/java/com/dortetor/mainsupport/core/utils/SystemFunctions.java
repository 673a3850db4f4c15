/*
 * Puts text on the system clipboard through the legacy android.text.ClipboardManager taken from
 * the application context.
 */
package com.dortetor.mainsupport.core.utils;

import android.content.Context;
import android.text.ClipboardManager;

import com.dortetor.mainsupport.core.android.GlobalApp;

/**
 * 一些android系统支持的函数
 */
public class SystemFunctions {
	/**
	 * 复制数据到剪贴板
	 * @param copy 需要复制的数据
	 */
	@SuppressWarnings("deprecation")
	public static void copy(String copy) {
		// The service is cast to the deprecated clipboard type, hence the suppressed warning.
		ClipboardManager cm = (ClipboardManager) GlobalApp.getContext()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// 将文本内容设置到剪贴板中
		cm.setText(copy);
	}
}
