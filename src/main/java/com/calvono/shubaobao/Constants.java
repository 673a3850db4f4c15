/*
 * Gathers the string keys shared across the app: extras, stored-value names, user-info fields,
 * login parameters, broadcast action names and image size suffixes. Key, Sp, UserInfo and Login
 * are non-static inner classes. Their members are still compile-time constants, so code reads them
 * as Constants.Sp.CART_NUM without creating any instance.
 */
package com.calvono.shubaobao;

public class Constants {
    public static final String IS_HOME = "is_home";
    
    public class Key{
        public static final String LANGUAGE = "language";
    }
    
    public static class Setting {

    }

    public static class Resources {
        
    }
    
    public class Sp{
    	public static final String CART_NUM = "cartNum";
    	public static final String IS_FIRST="isFirst";
    	public static final String hasUpdate="hasUpdate";
    }
    
    public class UserInfo{
    	public static final String ID = "id";
    	public static final String UUID = "uuid";
    	public static final String USER_NAME = "user_name";
    	public static final String NICK_NAME = "nick_name";
    	public static final String LOGIN = "login";
    	public static final String TOKEN = "token";
    	public static final String USER_TYPE = "user_type";
    	public static final String MOBILE = "mobile";
    	public static final String AVATOR = "avator";
    	public static final String PASSWORD = "password";
    }

    public class Login{
    	public static final String LOGIN_TYPE = "loginType";
    	public static final String LOGIN_THIRD_UID = "uid";
    	public static final String LOGIN_THIRD_TYPE = "authType";
    }
    
    public static class Action {
    	/**
    	 * The action prefix is a literal rather than Config.packageName, so these names are
    	 * compile-time constants and do not depend on a context being ready.
    	 * ShubabyExceptionHandler sends ACTIVITY_JUMP through this prefix.
    	 */
    	public static final String packageName = "com.calvono.shubaobao";
        public static final String ACTIVITY_JUMP = packageName + ".ACTIVITY_JUMP";
        public static final String PAY_SUCCESS = packageName + ".PAY_SUCCESS";
        public static final String PAY_FAILED = packageName + ".PAY_FAILED";
    }
    
    public static class PictureConfig{
    	public static final String SIZE_200="@200w_200h_90Q.jpg";
    	public static final String SIZE_400="@400w_400h_90Q.jpg";
    	public static final String SIZE_800="@800w_800h_90Q.jpg";
    	public static final String SIZE_900="@900w_900h_90Q.jpg";
    }
}
