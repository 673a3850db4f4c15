/*
 * Robolectric test that Logger trims an oversized debug.txt in external storage on first use.
 */
package com.dortetor.mainsupport.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.dortetor.mainsupport.core.android.GlobalApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class LoggerTest {

	/** A debug file grown over 100 KB is emptied when the logger is first used. */
	@Test
	public void trimsOversizedDebugFile() throws Exception {
		File debug = new File(Environment.getExternalStorageDirectory(), "debug.txt");
		FileOutputStream out = new FileOutputStream(debug);
		// 100*1024+1 = 102401 bytes, one byte past 100 KB, so the file is just over the limit.
		out.write(new byte[100 * 1024 + 1]);
		out.close();
		Logger.w("start");
		assertTrue(debug.exists());
		// The file still exists but is empty, even after the warning call.
		assertEquals(0, debug.length());
	}
}
