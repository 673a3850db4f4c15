/*
 * Reads and deletes DownloaderObject rows in the table named by that class's store annotation,
 * using the database that DaoImp opens. A task is stored as one row per download thread, all
 * sharing a task_id. Queries map each cursor row back to an object through Store. getInstance
 * keeps one shared instance, built from the first Context it receives.
 */
package com.dortetor.mainsupport.core.net.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortetor.mainsupport.core.dao.imp.DaoImp;
import com.dortetor.mainsupport.core.dao.support.Store;
import com.dortetor.mainsupport.core.utils.Log;

import java.util.ArrayList;

public class DownloaderDao extends DaoImp {

	private final static String tag = DownloaderDao.class.getSimpleName();

	private DownloaderDao(Context context) {
		super(context);
	}

	private static DownloaderDao mDao;

	/**
	 * Once the instance exists, contexts passed to later calls are ignored.
	 */
	public static DownloaderDao getInstance(Context context) {
		if (DownloaderDao.mDao == null)
			DownloaderDao.mDao = new DownloaderDao(context);
		return DownloaderDao.mDao;
	}

	/**
	 * 得到下载具体信息
	 * 
	 */
	public ArrayList<DownloaderObject> getDownloadInfo(int taskId) {
		SQLiteDatabase db = openDatabase();
		StringBuffer sql = new StringBuffer("SELECT * FROM ");
		sql.append(Store.getStoreAnnotationTableName(DownloaderObject.class))
				.append(" WHERE task_id = ?");
		Cursor cursor = null;
		ArrayList<DownloaderObject> threads = new ArrayList<DownloaderObject>();
		try {
			cursor = db.rawQuery(sql.toString(), new String[] { String.valueOf(taskId) });
			while (cursor.moveToNext()) {
				DownloaderObject thread = (DownloaderObject) Store.dbCursorToDaoObject(
						cursor, DownloaderObject.class);
				threads.add(thread);
			}
		} catch (Exception e) {
			// Any query or mapping error yields null, while a task with no rows yields an empty
			// list. Callers must tell these two cases apart.
			threads = null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return threads;
	}
	
	public int getNewTaskId(){
		ArrayList<DownloaderObject> tasks=getAllDownloadTask();
		int taskId=0;
		if(tasks != null && tasks.size() >0)
			taskId=tasks.get(tasks.size()-1).getTaskId()+1;
		return taskId;
	}

	public ArrayList<DownloaderObject> getAllDownloadTask() {
		SQLiteDatabase db = openDatabase();
		StringBuffer sql = new StringBuffer("SELECT * FROM ");
		sql.append(Store.getStoreAnnotationTableName(DownloaderObject.class));
		Cursor cursor = null;
		ArrayList<DownloaderObject> threads = new ArrayList<DownloaderObject>();
		try {
			cursor = db.rawQuery(sql.toString(), null);
			while (cursor.moveToNext()) {
				DownloaderObject thread = (DownloaderObject) Store.dbCursorToDaoObject(
						cursor, DownloaderObject.class);
				threads.add(thread);
			}
			return threads;
		} catch (Exception e) {
			Log.e(tag, e.toString());
			// The error is logged and null returned; an empty table gives an empty list instead.
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
	
	public void deleteTask(Integer taskId) {
		// Removes every row with that task_id, meaning all thread rows of the task at once.
		executeDelete(Store.getStoreAnnotationTableName(DownloaderObject.class),
				new String[] { "task_id" }, new String[] { String.valueOf(taskId) });
	}
	
	public ArrayList<Integer> getAllDownloadTaskId(){
		ArrayList<DownloaderObject> tasks=getAllDownloadTask();
		int oId=-1;
		ArrayList<Integer> ids=new ArrayList<Integer>();
		// Only adjacent duplicates are collapsed. Rows with task ids 1,1,2,2,1 give [1,2,1].
		for(DownloaderObject item : tasks){
			if(oId!=item.getTaskId())
				ids.add(item.getTaskId());
			oId=item.getTaskId();
		}
		return ids;
	}
	
}
