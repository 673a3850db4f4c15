/*
 * Holds string constants: a SharedPreferences file name, keys for update-check values, and action
 * names for payment results.
 */
package com.dortetor.mainsupport.core.utils;

/**
 * 关键常量类
 */
public class Constants {

    /**
     * sharePreferences 文件名
     */
    public static final String sp = "sp";
    /**
     * 是否检查更新
     */
    public static final String CHECKED_UPDATE = "check_update";
    /**
     * 版本号
     */
    public static final String VRESION_CODE = "version_code";
    /**
     * 是否有版本更新
     */
    public static final String HAVE_NEW_VERSION = "have_new_version";
    /**
     * 更新的内容
     */
    public static final String UPDATE_CONTENT = "update_content";
    /**
     * 下载apk
     */
    public static final String DOWNLOAD_APK = "download_apk";


    /**
     * 关键动作
     */
    public static class Action {
        /**
         * Prefix shared by the action strings; each action is this prefix followed by a dot and
         * its own suffix, such as PAY_SUCCESS.
         */
        public static final String packageName = "com.dortetor.mainsupport";

        /**
         * 支付成功
         */
        public static final String PAY_SUCCESS = packageName + ".PAY_SUCCESS";

        /**
         * 支付失败
         */
        public static final String PAY_FAILED = packageName + ".PAY_FAILED";
    }

}
