/*
 * Measures and empties the app's internal and external cache directories. getCacheDirs supplies
 * the directories, getSize adds up file lengths recursively, and deleteAllCacheFile walks the same
 * directories on a new thread. The walk reports the bytes left after every file deleted, then
 * reports completion, and both callbacks arrive on that worker thread. The cache roots themselves
 * are kept; only their contents are removed.
 */
package com.dortetor.mainsupport.core.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 缓存清理
 */
public class DataCleanManager {

	public interface OnClearCacheListener {
		/** 剩余缓存大小（字节） */
		void onCacheClearSizeChange(long size);

		/** 清理完成，可能不在主线程 */
		void onCacheClearComplete();
	}

	private static List<File> getCacheDirs(Context context) {
		List<File> dirs = new ArrayList<File>();
		dirs.add(context.getCacheDir());
		// The external cache directory is null when external storage is unavailable, so it is
		// added only when present.
		if (context.getExternalCacheDir() != null)
			dirs.add(context.getExternalCacheDir());
		return dirs;
	}

	/**
	 * 内部和外部缓存的大小（字节）
	 */
	public static long getAllCacheSize(Context context) {
		long size = 0;
		for (File dir : getCacheDirs(context))
			size += getSize(dir);
		return size;
	}

	private static long getSize(File file) {
		if (file == null || !file.exists())
			return 0;
		if (file.isFile())
			return file.length();
		long size = 0;
		// listFiles returns null for a directory that cannot be read; such a directory counts as 0
		// bytes.
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				size += getSize(child);
		return size;
	}

	/**
	 * 在工作线程中删除缓存目录下的全部文件，每删除一个文件报告剩余大小
	 */
	public static void deleteAllCacheFile(final Context context, final OnClearCacheListener listener) {
		new Thread() {
			@Override
			public void run() {
				// A one-element array lets the recursive delete calls lower one shared count; for
				// example, 300 bytes in files of 100 and 200 report 200 and then 0.
				long[] remaining = { getAllCacheSize(context) };
				for (File dir : getCacheDirs(context)) {
					File[] children = dir.listFiles();
					if (children != null)
						for (File child : children)
							delete(child, remaining, listener);
				}
				if (listener != null)
					listener.onCacheClearComplete();
			}
		}.start();
	}

	private static void delete(File file, long[] remaining, OnClearCacheListener listener) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null)
				for (File child : children)
					delete(child, remaining, listener);
			// A directory is deleted only after its children, because File.delete fails on a
			// non-empty directory.
			file.delete();
		} else {
			long length = file.length();
			// The size is taken before deleting, since a deleted file's length reads as 0; a
			// failed delete is not reported and its bytes stay in the count.
			if (file.delete()) {
				remaining[0] -= length;
				if (listener != null)
					listener.onCacheClearSizeChange(remaining[0]);
			}
		}
	}
}
