/*
 * SQLite access over one process-wide database held in static fields and shared by every subclass.
 * openDatabase is the single entry point: it builds the helper once per application context, then
 * runs each registered class's create statement. As a result, insert, update, query and delete
 * always find their tables. Store maps objects to rows, and DomainObject ids become the primary
 * key.
 */
package com.dortetor.mainsupport.core.dao.imp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.dao.helper.StoreRegister;
import com.dortetor.mainsupport.core.dao.support.Store;
import com.dortetor.mainsupport.core.utils.ColumnNames;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 数据库访问基类。整个进程共用一个数据库（&lt;包名&gt;.db），表由StoreRegister登记的类建立，
 * 登记晚于打开的类在下次openDatabase时建表。数据库不需要调用者关闭。
 */
public class DaoImp {

	private static SQLiteOpenHelper mHelper;
	private static Context mHelperContext;
	/**
	 * Classes whose create statement has already run on the current helper; cleared whenever the
	 * helper is replaced.
	 */
	private static final Set<Class<?>> created = new HashSet<Class<?>>();

	protected Context mContext;

	public DaoImp(Context context) {
		mContext = context.getApplicationContext();
	}

	protected SQLiteDatabase openDatabase() {
		// Locked on the class because the helper, its context and created are static and shared by
		// all instances.
		synchronized (DaoImp.class) {
			if (mHelper == null || mHelperContext != mContext) {
				mHelperContext = mContext;
				created.clear();
				// Version 1 with empty callbacks: tables come only from the loop below. Each
				// statement is CREATE TABLE IF NOT EXISTS, so an existing table keeps its columns.
				mHelper = new SQLiteOpenHelper(mContext, mContext.getPackageName() + ".db", null, 1) {
					@Override
					public void onCreate(SQLiteDatabase db) {
					}

					@Override
					public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					}
				};
			}
			SQLiteDatabase db = mHelper.getWritableDatabase();
			for (Class<?> c : StoreRegister.getDomains()) {
				// created.add is true only the first time a class is seen, so each class's
				// statement runs once per helper.
				if (created.add(c))
					db.execSQL(Store.createTableSql(c));
			}
			return db;
		}
	}

	/**
	 * 插入，"_id"相同则替换；新行的id写回对象
	 */
	public long insert(Object obj) {
		try {
			ContentValues values = Store.toContentValues(obj);
			long rowId = openDatabase().insertWithOnConflict(Store.getStoreAnnotationTableName(obj.getClass()),
					null, values, SQLiteDatabase.CONFLICT_REPLACE);
			// Example: a new object with a null id sends no ID value, SQLite assigns, say, 7, and
			// setId(7) stores it. An object that already had an id keeps it.
			if (rowId != -1 && obj instanceof DomainObject && ((DomainObject) obj).getId() == null)
				((DomainObject) obj).setId((int) rowId);
			return rowId;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 按"_id"更新，返回更新的行数
	 */
	public int update(Object obj) {
		try {
			Integer id = ((DomainObject) obj).getId();
			return openDatabase().update(Store.getStoreAnnotationTableName(obj.getClass()),
					Store.toContentValues(obj), ColumnNames.ID + " = ?", new String[] { String.valueOf(id) });
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 查询，where为null时查全部
	 */
	@SuppressWarnings("unchecked")
	public <T> ArrayList<T> query(Class<T> c, String where, String... whereArgs) {
		ArrayList<T> list = new ArrayList<T>();
		// Rows come in ascending id order. Any mapping failure is rethrown as
		// IllegalStateException after the cursor is closed.
		Cursor cursor = openDatabase().query(Store.getStoreAnnotationTableName(c), null, where, whereArgs, null, null,
				ColumnNames.ID);
		try {
			while (cursor.moveToNext())
				list.add((T) Store.dbCursorToDaoObject(cursor, c));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 删除 whereColumns[0] = ? AND whereColumns[1] = ? ... 的行
	 */
	protected int executeDelete(String table, String[] whereColumns, String[] whereArgs) {
		// Example: {"url","state"} builds "url = ? AND state = ?", and whereArgs must match in
		// count and order. An empty whereColumns gives an empty clause, which deletes every row.
		StringBuilder where = new StringBuilder();
		for (String column : whereColumns) {
			if (where.length() > 0)
				where.append(" AND ");
			where.append(column).append(" = ?");
		}
		return openDatabase().delete(table, where.toString(), whereArgs);
	}

	/**
	 * 清空该类的表
	 */
	public void clear(Class<?> c) {
		openDatabase().delete(Store.getStoreAnnotationTableName(c), null, null);
	}
}
