/*
 * Robolectric test of InternetUtil.startMyTask and hasInternet. Two Sum tasks that block on each
 * other's latch are started. The main looper is then idled until both have posted results, which
 * shows they ran at the same time and received their varargs.
 */
package com.dortetor.mainsupport.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.dortetor.mainsupport.core.android.GlobalApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class InternetUtilTest {

	/** Adds its params; the first waits for the second, so they only finish if run in parallel. */
	static class Sum extends AsyncTask<Integer, Void, Integer> {
		/**
		 * Each task waits on one latch before summing and counts down the other latch on entry, so
		 * the other task may proceed.
		 */
		final CountDownLatch wait, done;
		Integer result;

		Sum(CountDownLatch wait, CountDownLatch done) {
			this.wait = wait;
			this.done = done;
		}

		@Override
		protected Integer doInBackground(Integer... values) {
			done.countDown();
			try {
				// If the other task never starts within 10 s, -1 comes back and the result
				// assertion fails instead of the test hanging.
				if (!wait.await(10, TimeUnit.SECONDS))
					return -1;
			} catch (InterruptedException e) {
				return -1;
			}
			int sum = 0;
			for (int v : values)
				sum += v;
			return sum;
		}

		@Override
		protected void onPostExecute(Integer sum) {
			result = sum;
		}
	}

	@Test
	public void tasksRunInParallelWithTypedParams() throws Exception {
		CountDownLatch first = new CountDownLatch(1), second = new CountDownLatch(1);
		// Each task counts down the latch the other awaits: a releases first, which b waits on,
		// and b releases second, which a waits on.
		Sum a = new Sum(second, first), b = new Sum(first, second);
		InternetUtil.startMyTask(a, 1, 2, 3);
		InternetUtil.startMyTask(b);
		long end = System.currentTimeMillis() + 10000;
		// onPostExecute runs on the main looper, so it is idled in 10 ms steps until both results
		// are set or 10 s pass; a sums 1+2+3 = 6, and b, with no params, gives 0.
		while ((a.result == null || b.result == null) && System.currentTimeMillis() < end)
			shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
		assertEquals(Integer.valueOf(6), a.result);
		assertEquals(Integer.valueOf(0), b.result);
		assertTrue(InternetUtil.hasInternet());
	}
}
