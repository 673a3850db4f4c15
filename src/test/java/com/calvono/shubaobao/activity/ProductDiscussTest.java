/*
 * Drives the product review screen under Robolectric, starting from product 1's detail page, whose
 * review link must start ProductDiscuss; that screen is then opened with the started intent. The
 * test checks the all tab's count label and contents, that a reused row drops the previous
 * author's picture, that a rating tab shows its end-of-list footer after an idle scroll, and that
 * another tab ends empty once its loading dialog closes. list() and shown() find a tab's list by
 * the tag on each pager page and read its reviews, since a tab's page may not exist yet.
 */
package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.freshServer;
import static com.calvono.shubaobao.ShopTestSupport.open;
import static com.calvono.shubaobao.ShopTestSupport.started;
import static com.calvono.shubaobao.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.Comment;
import com.dortetor.mainsupport.core.ui.AutoLoadListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProductDiscussTest {

	@Test
	public void reviewsOfTheProductByRating() {
		freshServer();
		final ProductDetail detail = open(ProductDetail.class, new Intent().putExtra("id", 1));
		// The review link is clicked only after the title is filled, so the click acts on a loaded
		// product.
		waitFor(() -> ((TextView) detail.findViewById(R.id.product_detail_title)).getText().length() > 0);
		detail.findViewById(R.id.product_detail_discuss).performClick();
		Intent intent = started(detail);
		assertEquals(ProductDiscuss.class.getName(), intent.getComponent().getClassName());
		final ProductDiscuss discuss = open(ProductDiscuss.class, intent);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) discuss.findViewById(R.id.tabs)).getChildAt(0);
		// The first tab's label is the all string with the total in parentheses, here two reviews.
		assertEquals(discuss.getString(R.string.all) + "(2)", ((TextView) tabs.getChildAt(0)).getText().toString());
		// shown() joins contents with commas in adapter order, so this waits until both reviews
		// are in, in this order.
		waitFor(() -> "一般,宝宝很爱喝".equals(shown(discuss, 0)));
		// the row of the older review, showing its author's picture, reused for the newer one whose
		// author has none, drops the picture
		ListView all = list(discuss, 0);
		// Row 1 is built fresh and given a bitmap, so when it is passed back as convertView for
		// position 0 the adapter has to replace that picture.
		View row = all.getAdapter().getView(1, null, all);
		ImageView avatar = (ImageView) row.findViewById(R.id.list_product_discuss_avator);
		avatar.setImageBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		all.getAdapter().getView(0, row, all);
		// getCreatedFromResId names the resource the drawable was built from, so a match shows the
		// default_medium placeholder took the bitmap's place.
		assertEquals(R.drawable.default_medium, shadowOf(avatar.getDrawable()).getCreatedFromResId());

		// Tab children count from 0 for the all tab, so child 2 is the third tab, whose list
		// carries tag 2.
		tabs.getChildAt(2).performClick();
		waitFor(() -> "一般".equals(shown(discuss, 2)));
		ListView middling = list(discuss, 2);
		assertEquals("店***", ((Comment) middling.getAdapter().getItem(0)).getMember_name());
		// the end of the only page
		((AutoLoadListView) middling).onScrollStateChanged(middling, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The footer is the list's last child view, and after the idle scroll its text must be the
		// no_more string.
		assertEquals(discuss.getString(R.string.no_more),
				((TextView) middling.getChildAt(middling.getChildCount() - 1)).getText().toString());

		tabs.getChildAt(3).performClick();
		// the tab's list is there, empty, before its reviews load: wait for the load to end
		waitFor(() -> ((ViewPager) discuss.findViewById(R.id.pager)).getCurrentItem() == 3
				&& !ShadowDialog.getLatestDialog().isShowing());
		// An empty string, not null, means the tab's list exists but holds no reviews beyond its
		// footer.
		assertEquals("", shown(discuss, 3));
	}

	/** The list the pager shows for a tab. */
	private static ListView list(ProductDiscuss discuss, int tab) {
		ViewPager pager = (ViewPager) discuss.findViewById(R.id.pager);
		// Only the pager's current child views are searched, so a tab whose page has not been
		// built is not found.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.orders_list);
			// Comparing with Integer.valueOf(tab).equals matches by value, and a null or
			// non-Integer tag never matches.
			if (Integer.valueOf(tab).equals(list.getTag()))
				return list;
		}
		// null tells callers the tab's page is not there yet, which lets waitFor keep polling.
		return null;
	}

	/** The contents of the reviews a tab shows, or null while it isn't there. */
	private static String shown(ProductDiscuss discuss, int tab) {
		ListView list = list(discuss, tab);
		if (list == null)
			return null;
		StringBuilder text = new StringBuilder();
		// The adapter's count includes footer views, so subtracting them keeps the loop on
		// reviews; with two reviews and one footer, i runs 0 to 1.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			text.append(i == 0 ? "" : ",").append(((Comment) list.getAdapter().getItem(i)).getContent());
		return text.toString();
	}
}
