/*
 * Checks BlurBitmapProcessor's radius on a one-row bitmap, with the expected greys worked out by
 * hand.
 */
package com.nostra13.universalimageloader.core.process;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dortetor.mainsupport.core.android.GlobalApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class BlurBitmapProcessorTest {

	/** Each pixel becomes the mean of its neighbours within the radius; the source is left as it was. */
	@Test
	public void blursWithItsRadius() {
		Bitmap src = Bitmap.createBitmap(new int[]{Color.BLACK, Color.WHITE, Color.BLACK, Color.BLACK}, 4, 1,
				Bitmap.Config.ARGB_8888);
		Bitmap out = new BlurBitmapProcessor(1).process(src);
		// Pixel 0 has only pixels 0 and 1 in range: (0+255)/2 = 127, rounded down.
		assertEquals(Color.rgb(127, 127, 127), out.getPixel(0, 0));
		// Pixels 1 and 2 each average three pixels, one of them white: 255/3 = 85. Pixel 3
		// averages two blacks.
		assertEquals(Color.rgb(85, 85, 85), out.getPixel(1, 0));
		assertEquals(Color.rgb(85, 85, 85), out.getPixel(2, 0));
		assertEquals(Color.BLACK, out.getPixel(3, 0));
		assertEquals(Color.WHITE, src.getPixel(1, 0));
		// Radius 0 averages each pixel with itself, so white stays white.
		assertEquals(src.getPixel(1, 0), new BlurBitmapProcessor(0).process(src).getPixel(1, 0));
	}
}
