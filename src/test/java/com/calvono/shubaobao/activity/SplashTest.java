/*
 * Tests where the splash screen sends the user: the guide on every launch until the guide has been
 * left, then Main. startedBySplash() builds a fresh Splash and returns the first activity it
 * starts.
 */
package com.calvono.shubaobao.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calvono.shubaobao.R;
import com.dortetor.mainsupport.core.ui.imageindicator.ImageIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private Intent startedBySplash() {
		Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void opensTheGuideUntilItIsLeftThenMain() {
		Intent started = startedBySplash();
		assertEquals(GuideActivity.class.getName(), started.getComponent().getClassName());
		// A second launch still opens the guide, so merely showing it does not mark it seen.
		assertEquals(GuideActivity.class.getName(), startedBySplash().getComponent().getClassName());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, started).setup().get();
		((ImageIndicatorView) guide.findViewById(R.id.guide)).getViewPager().getChildAt(0).performClick();
		// Clicking the first guide page leaves the guide for Main.
		assertEquals(Main.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		// After that, Splash goes straight to Main, so leaving the guide is remembered across
		// launches.
		assertEquals(Main.class.getName(), startedBySplash().getComponent().getClassName());
	}
}
