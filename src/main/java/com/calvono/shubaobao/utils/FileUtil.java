/*
 * File helpers for images: naming a file after a URL, writing a Bitmap to disk as JPEG, and
 * finding the file path behind a gallery pick result.
 */
package com.calvono.shubaobao.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * The text after the last "/" of a URL.
	 */
	public static String getFileName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * Writes the bitmap as a JPEG into dir, creating dir if needed. A null bitmap (a picture not
	 * loaded yet) is an IOException.
	 * 
	 * @return the path of the file written
	 */
	public static String saveFile(Bitmap bitmap, String dir, String fileName)
			throws IOException {
		if (bitmap == null)
			throw new IOException("no picture to save");
		File folder = new File(dir);
		// A path that exists as a plain file is not a directory, and mkdirs fails on it, so that
		// case is an IOException too.
		if (!folder.isDirectory() && !folder.mkdirs())
			throw new IOException("cannot create " + dir);
		File file = new File(folder, fileName);
		// An existing file with the same name is overwritten.
		FileOutputStream fos = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} finally {
			fos.close();
		}
		return file.getAbsolutePath();
	}

	/**
	 * Path of the image an ACTION_PICK result names, or null.
	 */
	public static String getIntentImagePath(Activity activity, Intent data) {
		Uri uri = data == null ? null : data.getData();
		if (uri == null)
			return null;
		// A file URI already holds the path. Other URIs go through the content resolver's
		// MediaStore DATA column, and the first row gives the path.
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null)
			return null;
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
