/*
 * Robolectric test of ImageIndicatorView with its AutoPlayManager. An adapter that tags each page
 * with its position is set on an empty indicator. Items are added later and announced through the
 * pager's wrapping adapter. The test then checks the dot row, which pages the pager holds, and how
 * auto play advances and wraps. Auto play is configured and started before the adapter and layout
 * exist, so looping over an empty list is covered too.
 */
package com.dortetor.mainsupport.core.ui.imageindicator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortetor.mainsupport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageIndicatorViewTest {

	/** pages tagged with their position, as the app's adapters do */
	private static class TaggedAdapter extends PagerAdapter {
		/**
		 * Only the number of items matters; instantiateItem never reads their values.
		 */
		List<String> items = new ArrayList<String>();

		public int getCount() {
			return items.size();
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public Object instantiateItem(ViewGroup container, int position) {
			View view = new View(container.getContext());
			// The tag is the position instantiateItem receives, so the tags show whether the
			// wrapper hands through real positions.
			view.setTag(Integer.valueOf(position));
			container.addView(view);
			return view;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Test
	public void pagesKeepRealPositionsDotsFollowAndAutoPlayWraps() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageIndicatorView indicator = new ImageIndicatorView(activity);
		AutoPlayManager autoPlay = new AutoPlayManager(indicator);
		autoPlay.setBroadcastEnable(true);
		autoPlay.setBroadcastTimeIntevel(2000, 4000);
		autoPlay.loop();
		TaggedAdapter adapter = new TaggedAdapter();
		indicator.setAdapter(adapter);
		indicator.show();
		activity.setContentView(indicator, new ViewGroup.LayoutParams(400, 300));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		LinearLayout dots = (LinearLayout) indicator.getIndicator();
		// With no items there are no dots, even after three seconds of auto play.
		assertEquals(0, dots.getChildCount());

		// data arrives after show(): the caller notifies the wrapper
		adapter.items.add("a");
		adapter.items.add("b");
		adapter.items.add("c");
		// Notifying the wrapper, not the inner adapter, is what makes the indicator rebuild. After
		// idling there is one dot per item, and the pager holds pages 0 and 1, the current page
		// and its neighbour.
		indicator.getViewPager().getWrapPagerAdapter().notifyDataSetChanged();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, dots.getChildCount());
		assertEquals("[0, 1]", tags(indicator));

		// Moving to the last page leaves pages 1 and 2 loaded; dot 2 gets the focus drawable and
		// dot 0 the plain one.
		indicator.setCurrentIndex(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[1, 2]", tags(indicator));
		assertEquals(R.drawable.image_indicator_focus, shadowOf(((ImageView) dots.getChildAt(2)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.image_indicator, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());

		// auto play moves on every 4 s and wraps to the first page
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// From index 2 the next step wraps to 0 rather than stopping, and the one after that
		// reaches 1 with its dot focused.
		assertEquals(0, indicator.getViewPager().getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(1, indicator.getViewPager().getCurrentItem());
		assertEquals(R.drawable.image_indicator_focus, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
	}

	/**
	 * A TreeSet sorts the tags and ignores child order, so the string is stable, e.g. [1, 2].
	 */
	private String tags(ImageIndicatorView indicator) {
		TreeSet<Object> tags = new TreeSet<Object>();
		ViewGroup pager = indicator.getViewPager();
		for (int i = 0; i < pager.getChildCount(); i++) {
			tags.add(pager.getChildAt(i).getTag());
		}
		return tags.toString();
	}
}
