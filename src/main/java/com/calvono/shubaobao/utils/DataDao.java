/*
 * Local store for the signed-in user, the cached home ads and the categories, kept in DaoImp's
 * shared database. The user and its lama sit in separate tables. saveUserInfo writes both in one
 * transaction, getUserInfo reads the first row of each and attaches the lama, and clearUserInfo
 * empties both.
 */
package com.calvono.shubaobao.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dortetor.mainsupport.core.android.GlobalApp;
import com.dortetor.mainsupport.core.dao.imp.DaoImp;
import com.calvono.shubaobao.domain.IndexAd;
import com.calvono.shubaobao.domain.IndexThemeClassify;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.domain.UserInfoLama;

import java.util.List;

/**
 * 本地数据: the logged-in user (one row, its lama in its own table), the cached home ads and
 * categories.
 */
public class DataDao extends DaoImp {

	private DataDao(Context context) {
		super(context);
	}

	private static DataDao mDao;

	/**
	 * One instance per application context.
	 */
	public static DataDao getInstance(Context context) {
		// DaoImp keeps the application context, so the cached instance is rebuilt only when the
		// application context changes.
		if (DataDao.mDao == null
				|| DataDao.mDao.mContext != context.getApplicationContext())
			DataDao.mDao = new DataDao(context);
		return DataDao.mDao;
	}

	/**
	 * @return the stored user, or null when nobody is logged in
	 */
	public UserInfo getUserInfo() {
		List<UserInfo> users = query(UserInfo.class, null);
		if (users.isEmpty())
			return null;
		UserInfo user = users.get(0);
		// With no lama row, the user is returned without one being set.
		List<UserInfoLama> lamas = query(UserInfoLama.class, null);
		if (!lamas.isEmpty())
			user.setLama(lamas.get(0));
		return user;
	}

	/**
	 * Replaces the stored user, in one transaction: a background task reading it meanwhile gets
	 * the old user or the new one, never none.
	 */
	public void saveUserInfo(UserInfo info) {
		SQLiteDatabase db = openDatabase();
		db.beginTransaction();
		try {
			// clear and insert reach the same database through openDatabase, so they run inside
			// this transaction. If any of them throws, endTransaction rolls back and the old rows
			// stay.
			clearUserInfo();
			insert(info);
			if (info.getLama() != null)
				insert(info.getLama());
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void clearUserInfo() {
		clear(UserInfo.class);
		clear(UserInfoLama.class);
	}

	public List<IndexAd> getAds() {
		return query(IndexAd.class, null);
	}

	public List<IndexThemeClassify> getClassify() {
		return query(IndexThemeClassify.class, null);
	}

	/**
	 * Replaces the cached categories.
	 */
	public static void updateClassify(List<IndexThemeClassify> classifys) {
		DataDao dao = getInstance(GlobalApp.getContext());
		// Clearing comes first, so an empty list leaves the table empty. The instance comes from
		// GlobalApp's context, so callers need no Context of their own.
		dao.clear(IndexThemeClassify.class);
		for (IndexThemeClassify classify : classifys)
			dao.insert(classify);
	}
}
