package com.dortetor.mainsupport.core.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dortetor.mainsupport.core.SharedPreference;
import com.dortetor.mainsupport.core.android.GlobalApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class UpdateUtilsTest {

	/**
	 * Only a stored version code newer than the installed one (1) is an update, and it is
	 * remembered; an unknown one (0) is none, also when the user asked.
	 */
	@Test
	public void newerVersionIsAnUpdate() {
		Context context = RuntimeEnvironment.getApplication();
		assertFalse(UpdateUtils.haveNewVersion(context, true));
		SharedPreference.putInt(Constants.VRESION_CODE, 1);
		assertFalse(UpdateUtils.haveNewVersion(context, false));
		assertFalse(GlobalApp.getSpBoolean(Constants.HAVE_NEW_VERSION, false));

		SharedPreference.putInt(Constants.VRESION_CODE, 3);
		assertTrue(UpdateUtils.haveNewVersion(context, false));
		assertTrue(GlobalApp.getSpBoolean(Constants.HAVE_NEW_VERSION, false));
	}
}
