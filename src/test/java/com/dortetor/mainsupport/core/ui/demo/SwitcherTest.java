package com.dortetor.mainsupport.core.ui.demo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortetor.mainsupport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwitcherTest {

	@Test
	public void initialStateComesFromTheLayout() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(new Switcher(app, Robolectric.buildAttributeSet().addAttribute(R.attr.default_state, "true").build()).getState());
		assertFalse(new Switcher(app, Robolectric.buildAttributeSet().build()).getState());
	}
}
