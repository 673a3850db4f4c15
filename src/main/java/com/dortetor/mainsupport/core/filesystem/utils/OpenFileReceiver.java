/*
 * Broadcast receiver that opens the file named by the "path" extra in whatever app handles its
 * type, with the MIME type guessed from the file extension.
 */
package com.dortetor.mainsupport.core.filesystem.utils;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 打开文件：action "com.intent.fpa.ACTION_OPEN_FILE"，extra "path"为文件路径
 */
public class OpenFileReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String path = intent.getStringExtra("path");
		if (path == null)
			return;
		File file = new File(path);
		String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
		Intent open = new Intent(Intent.ACTION_VIEW);
		open.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		// Needed because a receiver's context is not an Activity.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(open);
		} catch (ActivityNotFoundException e) {
			// 没有能打开该文件的程序
		}
	}
}
