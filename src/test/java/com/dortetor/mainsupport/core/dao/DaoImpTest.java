/*
 * Tests the DAO layer on two kinds of rows. DownloaderDao download tasks go through insert, query
 * by task id, update, new task ids and delete. A Plain domain class, stored by DaoImp without
 * column annotations, shows which fields become columns and that inserting the same id replaces
 * the row.
 */
package com.dortetor.mainsupport.core.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.dortetor.mainsupport.core.android.GlobalApp;
import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.dao.helper.StoreRegister;
import com.dortetor.mainsupport.core.dao.imp.DaoImp;
import com.dortetor.mainsupport.core.net.download.DownloaderDao;
import com.dortetor.mainsupport.core.net.download.DownloaderObject;
import com.dortetor.mainsupport.core.net.download.FileDownloader.OnDownloadListener.DownloadStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class DaoImpTest {

	/** A class without column annotations: every plain field is a column named after it. */
	public static class Plain extends DomainObject {
		/**
		 * name, price and hot are stored and read back, while the transient skipped field comes
		 * back null.
		 */
		private String name;
		private double price;
		private boolean hot;
		private transient String skipped;
		private ArrayList<String> notStored;
	}

	@Before
	public void resetDaoSingleton() throws Exception {
		// the DAO singleton keeps the first context it was given: start from this test's
		Field dao = DownloaderDao.class.getDeclaredField("mDao");
		dao.setAccessible(true);
		// Setting a static field takes null as the target object, so the next getInstance builds a
		// fresh DAO.
		dao.set(null, null);
	}

	@Test
	public void downloadRowsInsertUpdateQueryDelete() {
		Context context = RuntimeEnvironment.getApplication();
		DownloaderDao dao = DownloaderDao.getInstance(context);
		DownloaderObject row = new DownloaderObject();
		// getNewTaskId gives the id for a new task. Once this row is stored, it returns that task
		// id plus one.
		row.setTaskId(dao.getNewTaskId());
		row.setDownPath("http://127.0.0.1/a.apk");
		row.setFileName("a.apk");
		row.setFileSize(1000);
		row.setDownloadStatus(DownloadStatus.STATUS_WAIT);
		dao.insert(row);
		// insert writes the generated id back into the object, and the reads below compare against
		// it.
		assertNotNull(row.getId());

		DownloaderObject read = dao.getDownloadInfo(row.getTaskId()).get(0);
		assertEquals(row.getId(), read.getId());
		assertEquals(DownloadStatus.STATUS_WAIT, read.getDownloadStatus());
		assertEquals("a.apk", read.getFileName());

		read.setThreadDownloaded(400);
		read.setDownloadStatus(DownloadStatus.STATUS_DOWNLOADING);
		// update returns the number of rows it changed, here one.
		assertEquals(1, dao.update(read));
		DownloaderObject again = dao.getDownloadInfo(row.getTaskId()).get(0);
		assertEquals(400, again.getThreadDownloaded());
		assertEquals(DownloadStatus.STATUS_DOWNLOADING, again.getDownloadStatus());
		assertEquals(row.getTaskId() + 1, dao.getNewTaskId());

		dao.deleteTask(row.getTaskId());
		assertEquals(0, dao.getDownloadInfo(row.getTaskId()).size());
	}

	@Test
	public void insertReplacesOnRowKeyAndPlainFieldsAreColumns() {
		// Plain is registered before its rows are stored, as DataDaoTest does for the app's
		// classes.
		StoreRegister.registerDomains(Plain.class);
		DaoImp dao = new DaoImp(RuntimeEnvironment.getApplication());
		Plain p = new Plain();
		p.setId(7);
		p.name = "first";
		p.price = 12.5;
		p.hot = true;
		p.skipped = "x";
		dao.insert(p);
		p.name = "second";
		dao.insert(p);

		ArrayList<Plain> rows = dao.query(Plain.class, null);
		assertEquals(1, rows.size());
		Plain read = rows.get(0);
		assertEquals(Integer.valueOf(7), read.getId());
		assertEquals("second", read.name);
		assertEquals(12.5, read.price, 0);
		assertEquals(true, read.hot);
		assertNull(read.skipped);
		// query takes a where clause with ? placeholders followed by their values. A null clause
		// selects every row.
		assertEquals(1, dao.query(Plain.class, "name = ?", "second").size());

		dao.clear(Plain.class);
		assertEquals(0, dao.query(Plain.class, null).size());
	}
}
