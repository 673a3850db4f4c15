/*
 * Robolectric test of KeyboardUtil.showKeyBoard: an EditText becomes an activity's content, and
 * the shadow input method manager, which tracks soft input visibility, is checked before and after
 * the call.
 */
package com.dortetor.mainsupport.core.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dortetor.mainsupport.core.android.GlobalApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class KeyboardUtilTest {

	/** Showing the keyboard for a view opens the soft input while no view is served yet. */
	@Test
	public void showKeyboardForView() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		EditText edit = new EditText(screen);
		screen.setContentView(edit);
		InputMethodManager imm = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Checking first shows that visibility comes from showKeyBoard, not from setting the
		// content view.
		assertFalse(shadowOf(imm).isSoftInputVisible());
		KeyboardUtil.showKeyBoard(edit, screen);
		assertTrue(shadowOf(imm).isSoftInputVisible());
	}
}
