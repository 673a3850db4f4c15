/*
 * Follows a product's pictures from ProductDetail into ImageDisplayActivity. It checks that the
 * tapped position and the list of image URLs come through the intent. It also checks that a loaded
 * picture is saved by a long press and confirmation, that a picture never loaded is not saved, and
 * that a tap closes the viewer. Pages are looked up by tag through page, because a ViewPager's
 * children need not be in position order.
 */
package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.freshServer;
import static com.calvono.shubaobao.ShopTestSupport.open;
import static com.calvono.shubaobao.ShopTestSupport.started;
import static com.calvono.shubaobao.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvono.shubaobao.R;
import com.dortetor.mainsupport.core.ui.imageindicator.ImageIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageDisplayActivityTest {

	@Test
	public void productPicturesShowFullScreenAndOneIsSaved() {
		freshServer();
		final ProductDetail detail = open(ProductDetail.class, new Intent().putExtra("id", 1));
		waitFor(() -> ((TextView) detail.findViewById(R.id.product_detail_title)).getText().length() > 0);
		// Taps the picture at position 1; the viewer must then open on that same position.
		page(((ImageIndicatorView) detail.findViewById(R.id.product_detail_pictures)).getViewPager(), 1).performClick();
		Intent intent = started(detail);
		assertEquals(ImageDisplayActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getStringArrayListExtra("imgs").size());

		final ImageDisplayActivity display = open(ImageDisplayActivity.class, intent);
		final ViewPager pager = ((ImageIndicatorView) display.findViewById(R.id.image_view_pager)).getViewPager();
		assertEquals(1, pager.getCurrentItem());
		final View second = page(pager, 1);
		// Waits until the picture has been decoded into a BitmapDrawable, since the save step
		// needs a loaded image.
		waitFor(() -> ((ImageView) second.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
		second.performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		// On success the toast is the success string followed by the saved file's path, so the
		// path is cut out after that prefix and the file is checked for its name and a non-zero
		// size.
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.startsWith(display.getString(R.string.save_picture_success)));
		File saved = new File(toast.substring(display.getString(R.string.save_picture_success).length()));
		assertTrue(saved.getName().startsWith("item1b") && saved.length() > 0);
		// a picture not loaded (this one never loads) is not saved
		ImageDisplayActivity blank = open(ImageDisplayActivity.class,
				new Intent().putStringArrayListExtra("imgs", new ArrayList<>(Arrays.asList("http://127.0.0.1:1/x.jpg"))));
		page(((ImageIndicatorView) blank.findViewById(R.id.image_view_pager)).getViewPager(), 0).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		// With no image loaded, the confirmed save reports failure instead of writing a file.
		assertEquals(blank.getString(R.string.save_picture_failed), ShadowToast.getTextOfLatestToast());

		// a tap closes it
		second.performClick();
		// The single tap on a page, made earlier, finishes the viewer.
		assertTrue(display.isFinishing());
	}

	/**
	 * Returns the attached ViewPager child whose tag equals the Integer position, or throws an
	 * AssertionError naming the position when that page is not attached.
	 */
	private static View page(ViewPager pager, int position) {
		for (int i = 0; i < pager.getChildCount(); i++)
			if (Integer.valueOf(position).equals(pager.getChildAt(i).getTag()))
				return pager.getChildAt(i);
		throw new AssertionError("no page " + position);
	}
}
