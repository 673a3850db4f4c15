package com.dortetor.mainsupport.core.utils;

import android.provider.BaseColumns;

/**
 * 数据库表通用字段
 * 
 */
public class ColumnNames {
	/** 主键ID列名 */
	public static final String ID = BaseColumns._ID;
	/** sp 列名 */
	public static final String SP_DATA = "sp";

}
