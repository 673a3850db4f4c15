/*
 * Tests DialogProductFilter against ClassifyProductGrid, both for a classify's results and for
 * keyword results. The screen starts the filter for a result. The test builds the filter from that
 * intent, picks values through attribute rows and their dialogs, then feeds the filter's result
 * back to the screen. The request field links openFilter to confirm, so each confirm must follow
 * the opening of the same filter. ShopServer.drop makes loads fail so that reset and retry paths
 * can be reached.
 */
package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.freshServer;
import static com.calvono.shubaobao.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvono.shubaobao.R;
import com.calvono.shubaobao.ShopTestSupport;
import com.calvono.shubaobao.domain.IndexThemeClassify;
import com.calvono.shubaobao.domain.enumdomain.FilterAttributes;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class DialogProductFilterTest {

	@Test
	public void classifyResultsFilterBySubClassifyAndPackage() {
		freshServer();
		// The screen opens on classify 1, whose results are products 1 and 2.
		IndexThemeClassify milk = new IndexThemeClassify();
		milk.setId(1);
		milk.setName("奶粉");
		ClassifyProductGrid screen = Robolectric.buildActivity(ClassifyProductGrid.class,
				new Intent().putExtra("classify", milk)).setup().get();
		final GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.product_grid)).getRefreshableView();
		waitFor(() -> grid.getAdapter().getCount() == 2);

		// the package filter keeps the canned milk
		DialogProductFilter filter = openFilter(screen);
		// The 罐装 package leaves only product 1.
		choose(filter, FilterAttributes.PACKAGE, "罐装");
		confirm(screen, filter);
		waitFor(() -> ClassifyProductGridTest.names(grid).equals("1"));

		// reset and confirmed before the classifies load again (no classify chosen): the classify's whole list
		filter = openFilter(screen);
		// After reset and confirm, the classify's full two products return.
		filter.findViewById(R.id.filter_reset).performClick();
		confirm(screen, filter);
		waitFor(() -> grid.getAdapter().getCount() > 0);
		assertEquals(2, grid.getAdapter().getCount());

		// the sub-classify picked in the popup, and its highest price zone
		filter = openFilter(screen);
		// The classify popup offers three entries. Picking position 2 labels it 幼儿奶粉, and the
		// level-two list then starts with id 12.
		filter.findViewById(R.id.product_choose_classify_layout).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView first = (ListView) popup.getContentView().findViewById(R.id.list);
		assertEquals(3, first.getAdapter().getCount());
		shadowOf(first).performItemClick(2);
		assertEquals("幼儿奶粉", ((TextView) filter.findViewById(R.id.product_choose_classify)).getText().toString());
		final ListView second = (ListView) filter.findViewById(R.id.dialog_filter_level2);
		waitFor(() -> ((IndexThemeClassify) second.getAdapter().getItem(0)).getId() == 12);
		waitForAttributes(filter);
		// The 160-192 price zone leaves only product 2.
		choose(filter, FilterAttributes.PRICE, "160-192");
		confirm(screen, filter);
		waitFor(() -> ClassifyProductGridTest.names(grid).equals("2"));

		// package and origin together: no boxed milk is imported
		filter = openFilter(screen);
		// No product matches both choices, so the empty layout shows.
		choose(filter, FilterAttributes.PACKAGE, "盒装");
		choose(filter, FilterAttributes.PLACE, "进口");
		confirm(screen, filter);
		waitFor(() -> screen.findViewById(R.id.product_grid_null_layout).getVisibility() == View.VISIBLE);

		// opened while the server is away: reset loads the lists again
		ShopServer.drop(true);
		screen.findViewById(R.id.top_right_layout).performClick();
		request = shadowOf(screen).getNextStartedActivityForResult().intent;
		filter = Robolectric.buildActivity(DialogProductFilter.class, request).setup().get();
		waitFor(ShopTestSupport::settled);
		ShopServer.drop(false);
		filter.findViewById(R.id.filter_reset).performClick();
		waitForAttributes(filter);
		// a pick whose three lists all fail still ends its loading
		ShopServer.drop(true);
		// A pick made while every request fails must still close the loading dialog.
		shadowOf((ListView) filter.findViewById(R.id.dialog_filter_level2)).performItemClick(0);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		ShopServer.drop(false);
	}

	@Test
	public void keywordResultsFilterByTheClassifiesFoundAndReset() {
		freshServer();
		ClassifyProductGrid screen = Robolectric.buildActivity(ClassifyProductGrid.class).setup().get();
		final GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.product_grid)).getRefreshableView();
		((EditText) screen.findViewById(R.id.top_search_in)).setText("奶粉");
		screen.findViewById(R.id.top_search_search).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 2);

		DialogProductFilter filter = openFilter(screen);
		// In keyword mode, the level-two list holds the three classifies that the search found.
		ListView classifies = (ListView) filter.findViewById(R.id.dialog_filter_level2);
		assertEquals(3, classifies.getAdapter().getCount());
		shadowOf(classifies).performItemClick(1);
		waitForAttributes(filter);
		// a brand, then reset: every choice goes back to all
		choose(filter, FilterAttributes.BRANDS, "贝乐");
		final ListView rows = (ListView) filter.findViewById(R.id.dialog_filter_level3);
		final Object before = rows.getAdapter();
		filter.findViewById(R.id.filter_reset).performClick();
		// the classifies found load again, and the first one's rows with them
		waitFor(() -> rows.getAdapter() != before && rows.getAdapter().getCount() == 4);
		assertEquals(filter.getString(R.string.all), label(filter, FilterAttributes.BRANDS));
		confirm(screen, filter);
		assertEquals(2, grid.getAdapter().getCount());

		filter = openFilter(screen);
		classifies = (ListView) filter.findViewById(R.id.dialog_filter_level2);
		// Picking the second classify and confirming narrows the result to product 1. A reset
		// after that brings back both products.
		shadowOf(classifies).performItemClick(1);
		waitForAttributes(filter);
		confirm(screen, filter);
		waitFor(() -> ClassifyProductGridTest.names(grid).equals("1"));
		// reset after that: the whole result again
		filter = openFilter(screen);
		filter.findViewById(R.id.filter_reset).performClick();
		confirm(screen, filter);
		waitFor(() -> grid.getAdapter().getCount() == 2);
	}

	/**
	 * The intent of the filter opened last. confirm uses it as the request when delivering the
	 * result.
	 */
	private Intent request;

	private DialogProductFilter openFilter(ClassifyProductGrid screen) {
		// Takes the screen's next for-result start, checks that it is DialogProductFilter, builds
		// that activity from it and waits for its attribute rows.
		screen.findViewById(R.id.top_right_layout).performClick();
		request = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(DialogProductFilter.class.getName(), request.getComponent().getClassName());
		DialogProductFilter filter = Robolectric.buildActivity(DialogProductFilter.class, request).setup().get();
		waitForAttributes(filter);
		return filter;
	}

	/** Brand, price, package and place rows are all there. */
	private static void waitForAttributes(DialogProductFilter filter) {
		// There are four attribute rows: brand, price, package and place.
		final ListView rows = (ListView) filter.findViewById(R.id.dialog_filter_level3);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
	}

	/** Opens the attribute's dialog from its row and picks the value named. */
	private static void choose(DialogProductFilter filter, FilterAttributes attribute, String value) {
		// Clicks the attribute's row and searches the values list of the dialog opened last,
		// comparing with equals. The click goes to the textview of a freshly built row view. The
		// row's label must then match. A value that is not offered fails the test.
		ListView rows = (ListView) filter.findViewById(R.id.dialog_filter_level3);
		shadowOf(rows).performItemClick(position(rows, attribute));
		ListView values = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		for (int i = 0; i < values.getAdapter().getCount(); i++) {
			if (value.equals(values.getAdapter().getItem(i))) {
				values.getAdapter().getView(i, null, values).findViewById(R.id.textview).performClick();
				assertEquals(value, label(filter, attribute));
				return;
			}
		}
		throw new AssertionError(value + " not offered");
	}

	private static int position(ListView rows, FilterAttributes attribute) {
		// Matches by identity, which works here because the rows hold FilterAttributes constants.
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			if (rows.getAdapter().getItem(i) == attribute)
				return i;
		throw new AssertionError(attribute + " missing");
	}

	/**
	 * Returns the value currently chosen for that attribute's row.
	 */
	private static String label(DialogProductFilter filter, FilterAttributes attribute) {
		ListView rows = (ListView) filter.findViewById(R.id.dialog_filter_level3);
		return ((FilterAttributes) rows.getAdapter().getItem(position(rows, attribute))).getChoosed();
	}

	private void confirm(ClassifyProductGrid screen, DialogProductFilter filter) {
		// The filter must end with RESULT_OK. Its result intent is then delivered to the screen
		// against the stored request.
		filter.findViewById(R.id.filter_confirm).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
	}
}
