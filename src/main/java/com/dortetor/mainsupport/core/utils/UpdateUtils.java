/*
 * Checks whether a newer version exists, downloads the package, and opens the installer on it.
 * haveNewVersion compares version codes from VersionControler and, when the newer code is higher,
 * stores a flag and that code in shared preferences. downloadApk streams the response through
 * FileSystem into the download folder and sends a "download_apk" broadcast before writing.
 * installAPK then opens that same file.
 */
package com.dortetor.mainsupport.core.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.dortetor.mainsupport.core.SharedPreference;
import com.dortetor.mainsupport.core.android.GlobalApp;
import com.dortetor.mainsupport.core.filesystem.FileSystem;
import com.dortetor.mainsupport.core.filesystem.OnProgressChangedListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateUtils {
	private static String tag = "UpdateUtils";
	// 下载apk的链接
	private static final String downloadUrl = "http://update.example:8001/download/DoItWeatherForcast.apk";
	public static float len;

	/**
	 * 判断是否有新版本
	 */
	public static boolean haveNewVersion(Context context, boolean userclick) {
		boolean isHaveNewVersion = false;
		int curVersion = VersionControler.getCurVersionCode(context);
		int newVersion = VersionControler.getNewVersionCode(context, userclick);
		// A code of 0 on a user click raises a notification and returns false; without a click, 0
		// gives a negative difference and also returns false.
		if (newVersion == 0 && userclick) {
			NotifyUtils.notify("", 0, "", "", null);
			return isHaveNewVersion;
		}
		// With current 5 and new 7 the result is 2, so the flag and code 7 are stored.
		int result = newVersion - curVersion;
		if (result > 0) {
			// has newversion
			GlobalApp.setSpBoolean(Constants.HAVE_NEW_VERSION, true);
			// 将最新版本号放到共享数据当中
			SharedPreference.putInt(Constants.VRESION_CODE, newVersion);
			isHaveNewVersion = true;
		}
		return isHaveNewVersion;
	}

	/**
	 * 下载apk
	 */
	public static void downloadApk(Context context) {
		try {
			// A system property, if set, overrides the default link.
			URL url = new URL(System.getProperty("shubaobao.update_url", downloadUrl));
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			// 设置是否向httpUrlConnection输出
			connection.setDoOutput(false);
			// 设置是否向httpUrlConnection读入
			connection.setDoInput(true);

			// This is a blocking network call, so callers must run it off the Android main thread.
			connection.connect();

			InputStream is = connection.getInputStream();
			if (is != null) {
				// Set before the broadcast so receivers can read the total size; it is -1 when the
				// server sends no length.
				len = connection.getContentLength();
				context.sendBroadcast(new Intent("download_apk"));
				FileSystem.createNewFile(
						context, "download",// 下载存放路径
						"DoItWeatherForcast.apk", is, new OnProgressChangedListener() {

							@Override
							public void onProgressChanged(int count) {
							}
						});
			}
		} catch (IOException e) {
			Log.e(tag, e.toString());
		}
	}

	/**
	 * 安装apk
	 */
	public static void installAPK(Context c) {
		Intent it = new Intent(Intent.ACTION_VIEW);
		// Must match the folder and file name downloadApk passes to FileSystem.createNewFile.
		String installFile=FileSystem.path + "download/DoItWeatherForcast.apk";
		it.setDataAndType(Uri.parse("file://" +installFile),"application/vnd.android.package-archive" );
		c.startActivity(it);
	}

	/**
	 * 获得更新内容
	 */
	public static String getUpdateContent(SharedPreference slr) {
		// Returns null when no update content has been stored.
		return SharedPreference.getString(Constants.UPDATE_CONTENT, null);
	}
}
