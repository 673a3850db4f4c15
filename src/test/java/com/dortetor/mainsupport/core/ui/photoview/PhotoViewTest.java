/*
 * Robolectric test of PhotoView inside a 400x400 slot. A 100x50 bitmap is set after layout. The
 * test then reads back where the image matrix puts that bitmap and which tap and long press
 * callbacks fire for timed touch sequences. Touch times are explicit, so gesture detection sees
 * fixed gaps between down, up and the next down.
 */
package com.dortetor.mainsupport.core.ui.photoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoViewTest {

	@Test
	public void fitsZoomsAndReportsTaps() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout page = new LinearLayout(activity);
		final PhotoView photo = new PhotoView(activity);
		page.addView(photo, new LinearLayout.LayoutParams(400, 400));
		activity.setContentView(page);
		final List<String> events = new ArrayList<String>();
		photo.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			public void onPhotoTap(View view, float x, float y) {
				events.add("tap " + x + "," + y);
			}
		});
		page.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				events.add("long");
				return true;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();

		// a drawable set late (as Picasso does) is kept and fitted into the view
		BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
		photo.setImageDrawable(drawable);
		assertSame(drawable, photo.getDrawable());
		// Fit: scale 400/100 = 4 gives 400x200, centred vertically with top (400-200)/2 = 100,
		// hence (0,100)-(400,300).
		assertEquals(new RectF(0, 100, 400, 300), shown(photo));

		long t = SystemClock.uptimeMillis();
		touch(photo, t, MotionEvent.ACTION_DOWN, 300, 150);
		touch(photo, t + 50, MotionEvent.ACTION_UP, 300, 150);
		// The tap is reported only after idling, with coordinates as fractions of the shown image:
		// x 300/400 = 0.75, y (150-100)/200 = 0.25.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("[tap 0.75,0.25]", events.toString());

		t = SystemClock.uptimeMillis();
		// Two taps 100 ms apart at the centre double the fitted size to 800x400 around (200,200),
		// giving (-200,0)-(600,400).
		touch(photo, t, MotionEvent.ACTION_DOWN, 200, 200);
		touch(photo, t + 50, MotionEvent.ACTION_UP, 200, 200);
		touch(photo, t + 150, MotionEvent.ACTION_DOWN, 200, 200);
		touch(photo, t + 200, MotionEvent.ACTION_UP, 200, 200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(new RectF(-200, 0, 600, 400), shown(photo));

		t = SystemClock.uptimeMillis();
		touch(photo, t, MotionEvent.ACTION_DOWN, 200, 200);
		// Holding the press through two seconds of looper time lets the long press fire. The
		// listener on the parent layout hears it, and the final list shows no tap from the double
		// tap or from this press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		touch(photo, t + 2000, MotionEvent.ACTION_UP, 200, 200);
		assertEquals("[tap 0.75,0.25, long]", events.toString());
	}

	private RectF shown(PhotoView photo) {
		// The bitmap's own bounds, mapped through a copy of the image matrix, give its rectangle
		// in view pixels.
		RectF rect = new RectF(0, 0, 100, 50);
		new Matrix(photo.getImageMatrix()).mapRect(rect);
		return rect;
	}

	/**
	 * Down time and event time are the same value; callers pass each event's own timestamp.
	 */
	private void touch(View view, long time, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
	}
}
