/*
 * Shows toasts through ToastUtils under Robolectric, whose ShadowToast records each one, so the
 * test can read back the latest toast's text, custom view and duration, plus the running count.
 * The text that toastSelf shows is found in the TextView with id toast_text inside its view.
 */
package com.dortetor.mainsupport.core.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.dortetor.mainsupport.R;
import com.dortetor.mainsupport.core.android.GlobalApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class ToastUtilsTest {

	/**
	 * A plain toast shows its text; the custom one shows it in the library's toast layout, long
	 * when asked to be.
	 */
	@Test
	public void plainAndCustomToasts() {
		Context context = RuntimeEnvironment.getApplication();
		ToastUtils.toast(context, "plain");
		assertEquals("plain", ShadowToast.getTextOfLatestToast());

		ToastUtils.toastSelf(context, R.string.have_no_accelerometer);
		Toast shown = ShadowToast.getLatestToast();
		TextView text = (TextView) shown.getView().findViewById(R.id.toast_text);
		assertEquals(context.getString(R.string.have_no_accelerometer), text.getText().toString());
		// Two so far: the plain toast and the resource one.
		assertEquals(2, ShadowToast.shownToastCount());
		// ToastUtils_Long must give Toast.LENGTH_LONG.
		ToastUtils.toastSelf(context, "long", ToastUtils.ToastUtils_Long);
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}
}
