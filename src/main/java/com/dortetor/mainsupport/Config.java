package com.dortetor.mainsupport;

import android.os.Environment;

/**
 * 库配置
 */
public class Config {

	/**
	 * 文件路径
	 */
	public static class FilePath {
		/** 外部存储根目录，以"/"结尾 */
		public static String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		/** 默认下载目录，不以"/"结尾 */
		public static String defaultDownload = sdcard + "download";
	}
}
