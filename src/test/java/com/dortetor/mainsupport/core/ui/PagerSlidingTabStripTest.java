/*
 * Checks that PagerSlidingTabStrip builds one TextView tab per page title inside its first child.
 * It also checks that clicking a tab turns the ViewPager and passes the selection to the listener
 * set on the strip, and that setItemTextColor colours only the tab it names. A small PagerAdapter
 * supplies three titled, empty pages.
 */
package com.dortetor.mainsupport.core.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PagerSlidingTabStripTest {

	@Test
	public void tabClickTurnsThePageAndPassesItOn() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final String[] titles = { "all", "good", "bad" };
		ViewPager pager = new ViewPager(activity);
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return titles.length;
			}

			public CharSequence getPageTitle(int position) {
				return titles[position];
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				View view = new View(container.getContext());
				container.addView(view);
				return view;
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		PagerSlidingTabStrip tabs = new PagerSlidingTabStrip(activity);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
		root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
		activity.setContentView(root);

		tabs.setViewPager(pager);
		final List<Integer> selected = new ArrayList<Integer>();
		// The listener is set on the strip, not the pager, because the strip is expected to pass
		// page changes on.
		tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selected.add(position);
			}
		});
		// This resolved colour value is what the text ends up with, because setItemTextColor takes
		// the resource id.
		int pink = activity.getResources().getColor(android.R.color.holo_red_dark);
		// The arguments are a colour resource id and a tab index; here tab 0 is coloured before
		// layout.
		tabs.setItemTextColor(android.R.color.holo_red_dark, 0);
		shadowOf(Looper.getMainLooper()).idle();

		// The tabs are expected in page order, so child 2 is "bad".
		LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
		assertEquals("bad", ((TextView) strip.getChildAt(2)).getText().toString());
		strip.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, pager.getCurrentItem());
		// Exactly one selection, for page 2, so the click must not report twice.
		assertEquals("[2]", selected.toString());

		tabs.setItemTextColor(android.R.color.holo_red_dark, 2);
		assertEquals(pink, ((TextView) strip.getChildAt(2)).getCurrentTextColor());
		// Colouring tab 2 is expected to put tab 0 back to the default 0xFF666666 grey.
		assertEquals(0xFF666666, ((TextView) strip.getChildAt(0)).getCurrentTextColor());
	}
}
