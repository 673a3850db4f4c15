/*
 * Holds the app-wide URLs, storage paths and small numeric settings, all fixed when the class is
 * first loaded. Base_Url takes the system property "shubaobao.base_url" when it is set and
 * REAL_BASE otherwise, and the API, WeChat page and QR-code URLs are built from it. packageName
 * calls Global.getContext() during class initialization, so Config must not be touched before the
 * application context exists. The nested File paths read the external storage directory at that
 * same moment.
 */
package com.calvono.shubaobao;

import android.os.Environment;

public class Config {

	/*********************************************************************************
	 * 基础url设置
	 ********************************************************************************/
	public static final String TEST_BASE = "http://192.168.1.32/";
	public static final String REAL_BASE = "http://www.shop.example/";
	public static final String Base_Url = System.getProperty("shubaobao.base_url", REAL_BASE);
	public static final String API_URL = Base_Url + "api/rest/";
	public static final String WX_URL = Base_Url + "weixin/";

	/**
	 * This is evaluated once when Config loads, and Database.dataDir is built from it, so both
	 * reflect the context available at that moment.
	 */
	public static final String packageName = Global.getContext()
			.getPackageName();

	/** 商品微信链接 */
	public static final String WX_GOOD_DETAIL_URL = WX_URL + "goods/details/";
	
	/** 商品微信图文链接（商品图文详情链接）*/
	public static final String WX_GOOD_TUWEN_URL = WX_URL + "goods/details/content?itemId=";

	/** 店铺二维码url */
	public static final String STORE_QR_CODE_BASE = System.getProperty("shubaobao.qr_api", "http://qr.liantu.com/api.php") + "?text="
			+ Config.WX_URL + "qr/store/";

	public static final int NUMBER_RECOMMEND = 4;

	/*********************************************************************************
	 * 商品的最小数量
	 ********************************************************************************/
	public static final int MIN_PRODUCT_NUM = 1;

	/*********************************************************************************
	 * 数据存储相关目录设置
	 ********************************************************************************/
	public static final class File {
		/** SD卡路径 */
		public static final String sdcard = Environment
				.getExternalStorageDirectory().getAbsolutePath();
		/** 根目录路径 */
		public static final String baseFolder = sdcard + "/shubaobao";
		/** 日志保存路径 **/
		private static String locLogPath = baseFolder + "/log/";
		/** 截屏图片保存路径 */
		public static String screenShotsPath = baseFolder
				+ "/ScreenShots/";
		public static String savePath = baseFolder + "/save/";
		/** 分享截屏图片存放路径 */
		public static final String shareDir = baseFolder + "/share/";
	}

	/*********************************************************************************
	 * 数据库相关配置
	 ********************************************************************************/
	public static class Database {
		/** DB所在路径 **/
		public static final String dataDir = "/data/data/" + packageName
				+ "/databases/";
	}

	public static final class Constants {

	}
}
