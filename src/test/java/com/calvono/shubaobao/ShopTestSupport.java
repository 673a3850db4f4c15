/*
 * Provides helpers the screen tests call in a fixed order: freshServer first, then optionally
 * login, then screens opened and driven with waitFor until their loads settle. Readiness is judged
 * from the AsyncTask pool and the main looper together, because a load counts as in flight while
 * either one has work.
 */
package com.calvono.shubaobao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.domain.enumdomain.LoginType;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.net.SBBResult;
import com.calvono.shubaobao.utils.CommonUtils;
import com.dortetor.mainsupport.core.ui.AutoLoadListView;
import com.dortetor.mainsupport.core.utils.StringUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.ShopServer;

/**
 * What the screen tests share: a fresh server replacement, the seed member logged in as Login
 * does it, waiting for background work, and following the screen an activity started.
 */
public final class ShopTestSupport {

	/** The seed member. */
	public static final String MOBILE = "13800000001";
	public static final String PASSWORD = "123456";

	private ShopTestSupport() {
	}

	/**
	 * Starts the server replacement (once) with its seed state, the app logged out and the device at
	 * its default position, once the background tasks an earlier test left running are over (their
	 * requests and callbacks would otherwise land in this test).
	 */
	public static void freshServer() {
		// The wait comes first: resetting while an earlier test's task is mid-request would let
		// that request act on the new seed state.
		waitFor(ShopTestSupport::settled);
		ShopServer.start();
		// start runs on every call but only reset restores the seed data, so tests never see each
		// other's carts or addresses.
		ShopServer.reset();
		CommonUtils.clearUserInfo(RuntimeEnvironment.getApplication());
		// System properties last for the whole JVM, so a position one test set would otherwise
		// carry into the next.
		System.clearProperty(LocationClient.LOCATION_PROPERTY);
	}

	/** Logs the seed member in and stores what Login stores. */
	public static UserInfo login() {
		// Sends the md5 of the password, the same value stored below.
		SBBResult result = NetAccess.login(MOBILE, StringUtils.md5(PASSWORD));
		// The server's message becomes the failure text, so a rejected login shows why.
		assertTrue(result.getMessage(), result.isSuccess());
		UserInfo user = (UserInfo) result.getData();
		// Writes the user record, the credentials and the login type. Screens such as the settings
		// screen read the login type to decide which rows to show.
		CommonUtils.saveLoginInfo(RuntimeEnvironment.getApplication(), user);
		Global.setSpString(Constants.UserInfo.MOBILE, MOBILE);
		Global.setSpString(Constants.UserInfo.PASSWORD, StringUtils.md5(PASSWORD));
		Global.setSpInteger(Constants.Login.LOGIN_TYPE, LoginType.LOGIN_DEFAULT.getType());
		return user;
	}

	/** No background task runs or waits, and the main looper has nothing due: every load is over. */
	public static boolean settled() {
		// The cast relies on AsyncTask's THREAD_POOL_EXECUTOR being a ThreadPoolExecutor.
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// All three conditions must hold at once. A finished task still posts its result to the
		// looper, so an empty pool with a busy looper counts as loading.
		return tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling before the check lets callbacks that are already posted count toward the
			// condition.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			// The deadline is checked only after a failed check, so a condition that holds on its
			// first try always passes.
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				// A real sleep lets pool threads progress between checks.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The condition, checked each time the clock has moved on a little (the image loader delivers after a delay). */
	public static BooleanSupplier later(BooleanSupplier condition) {
		return () -> {
			// idleFor also runs tasks due within the next 50 ms of simulated time, which idle
			// alone would leave waiting. So every check moves the clock forward.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return condition.getAsBoolean();
		};
	}

	/** Lays the list out tall enough to show its footer and stops scrolling there. */
	public static void foot(ListView list) {
		// At 320 by 20000 px every row, the footer included, fits, so the list counts as scrolled
		// to its end. The scroll listener is then called directly with IDLE to run the list's
		// end-of-list check without a real scroll. This relies on the list being an
		// AutoLoadListView.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 20000);
		((AutoLoadListView) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The intent the activity started last (fails if none). */
	public static Intent started(Activity from) {
		// Consumes the start, so a second call returns the one after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		return intent;
	}

	/** Builds and shows the activity an intent names. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		// Because setup runs create through resume, the returned activity has already started its
		// first loads.
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
