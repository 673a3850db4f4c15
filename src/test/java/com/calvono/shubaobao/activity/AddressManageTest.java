/*
 * Exercises the address screens against the server replacement: the manage list, the add and edit
 * form, and the area chooser the form starts for a result. The chooser is opened from the captured
 * intent, and its result is handed back to the form by hand. Server state is checked with direct
 * NetAccess calls, not only through the views, and each test begins from the seed state through
 * freshServer.
 */
package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.freshServer;
import static com.calvono.shubaobao.ShopTestSupport.login;
import static com.calvono.shubaobao.ShopTestSupport.open;
import static com.calvono.shubaobao.ShopTestSupport.settled;
import static com.calvono.shubaobao.ShopTestSupport.started;
import static com.calvono.shubaobao.ShopTestSupport.waitFor;
import static com.calvono.shubaobao.activity.CartActivityTest.startedForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.Address;
import com.calvono.shubaobao.domain.ChinaArea;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.utils.ui.CityAreaWheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AddressManageTest {

	/**
	 * Unchecked cast of the address list request's data, fetched from the server directly and
	 * bypassing any screen.
	 */
	@SuppressWarnings("unchecked")
	private static List<Address> addresses(UserInfo user) {
		return (List<Address>) NetAccess.getAddress(user.getToken()).getData();
	}

	/**
	 * Sets the text only; no check runs until save.
	 */
	private static void fill(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static void save(Activity screen) {
		// The same top-right bar button saves on the form and opens the add form on the list.
		screen.findViewById(R.id.top_right_text_layout).performClick();
	}

	/** Picks the first area of the province with the area picker. */
	private static void chooseArea(final AddressAdd add, int province, final String firstArea) {
		// The chooser may not start at once, so the test waits for a start with a real request
		// code rather than taking the first one recorded.
		add.findViewById(R.id.address_add_choose_area).performClick();
		waitFor(() -> {
			// plain starts queue here too (request code -1): pass over them
			ShadowActivity.IntentForResult next = shadowOf(add).peekNextStartedActivityForResult();
			if (next != null && next.requestCode == -1)
				shadowOf(add).getNextStartedActivityForResult();
			return next != null && next.requestCode != -1;
		});
		// Consumes the start the wait found.
		ShadowActivity.IntentForResult request = startedForResult(add);
		// Built from the exact intent the form sent, so any extras it carried, such as a saved
		// address, reach the chooser.
		final DialogChooseArea chooser = open(DialogChooseArea.class, request.intent);
		final CityAreaWheelView wheels = (CityAreaWheelView) chooser.findViewById(R.id.dialog_area);
		// Waits until the area wheel has an adapter at all.
		waitFor(() -> wheels.getAreaAdapter() != null);
		// The province is chosen by index, so the expected first area must match the seed list at
		// that index; the test pairs index 1 with 东城区.
		wheels.getProvinceWheel().setCurrentItem(province);
		// Waiting for the first area's name, not just any change, keeps ok from being clicked
		// while the previous province's areas are still shown.
		waitFor(() -> firstArea.equals(wheels.getAreaAdapter().getItemText(0)));
		chooser.findViewById(R.id.dialog_ok).performClick();
		// Separately built activities are not linked, so the chooser's result is delivered to the
		// form by hand; the form then fills its area field.
		shadowOf(add).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
	}

	@Test
	public void addEditDeleteAndPickAddresses() {
		freshServer();
		UserInfo user = login();
		ActivityController<AddressManage> controller = Robolectric.buildActivity(AddressManage.class).setup();
		final AddressManage manage = controller.get();
		final ListView list = (ListView) manage.findViewById(R.id.address_man_list);
		// Waiting for the count also waits for the load to finish; the seed member starts with one
		// address.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

		manage.findViewById(R.id.top_right_text_layout).performClick();
		final AddressAdd add = open(AddressAdd.class, started(manage));
		fill(add, R.id.address_add_owner_input, "爸爸");
		chooseArea(add, 1, "东城区"); // 北京市
		// The label joins province, city and county with no separator, and 北京市 appears twice, once
		// as province and once as city.
		assertEquals("北京市北京市东城区", ((TextView) add.findViewById(R.id.address_add_area)).getText().toString());
		fill(add, R.id.address_add_address_input, "王府井1号");
		fill(add, R.id.address_add_tel_input, "13900000009");
		// One click turns the default flag on, which is asserted below.
		add.findViewById(R.id.address_add_default_address).performClick();
		save(add);
		waitFor(() -> add.isFinishing());
		assertEquals("地址已保存", ShadowToast.getTextOfLatestToast());
		// get(1) because the new address follows the seed one in the server's list. 110101 is the
		// county code the chooser's pick carried.
		Address added = addresses(user).get(1);
		assertEquals("110101", added.getCountycode());
		assertTrue(added.isIs_default());

		// Pausing and resuming makes the list reload, which is how it shows the new address.
		controller.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 2);
		shadowOf(list).performItemClick(1);
		// Clicking row 1 opens the form for edit, with that address in the intent.
		final AddressAdd edit = open(AddressAdd.class, started(manage));
		assertEquals("爸爸", ((EditText) edit.findViewById(R.id.address_add_owner_input)).getText().toString());
		chooseArea(edit, 1, "东城区"); // saving waits for the saved areas
		fill(edit, R.id.address_add_address_input, "王府井2号");
		save(edit);
		waitFor(() -> edit.isFinishing());
		assertEquals("王府井2号", addresses(user).get(1).getAddress());
		// The county code is unchanged, because the same area was picked again.
		assertEquals("110101", addresses(user).get(1).getCountycode());

		// The seed address, at index 0, is opened straight in the form to delete it.
		final AddressAdd delete = open(AddressAdd.class, new Intent().putExtra("address", addresses(user).get(0)));
		delete.findViewById(R.id.address_delete).performClick();
		waitFor(() -> delete.isFinishing());
		// Only the edited address remains.
		assertEquals(1, addresses(user).size());

		// With pickAddress set, a row click returns the address instead of opening the form.
		final AddressManage pick = Robolectric.buildActivity(AddressManage.class,
				new Intent().putExtra("pickAddress", true)).setup().get();
		final ListView pickList = (ListView) pick.findViewById(R.id.address_man_list);
		waitFor(() -> pickList.getAdapter() != null && pickList.getAdapter().getCount() == 1);
		shadowOf(pickList).performItemClick(0);
		// The pick finishes at once with no request, so no wait is needed.
		assertTrue(pick.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		assertEquals("王府井2号", ((Address) shadowOf(pick).getResultIntent().getSerializableExtra("address")).getAddress());
	}

	@Test
	public void editingKeepsTheSavedCityAndArea() {
		freshServer();
		// Codes for a saved address; the chooser must end on the county 延庆县 for these codes.
		Address saved = new Address();
		saved.setProvincecode("110000");
		saved.setCitycode("110200");
		saved.setCountycode("110229");
		// the requests are answered newest first, so the saved city's areas come before any other
		Deque<Runnable> queued = new ArrayDeque<>();
		// Tasks are pushed onto a stack instead of running, so the test sets the order they run
		// in.
		ShadowPausedAsyncTask.overrideExecutor(queued::push);
		DialogChooseArea chooser = open(DialogChooseArea.class, new Intent().putExtra("address", saved));
		while (!queued.isEmpty()) {
			// Each task runs on the test thread, and idle then delivers its result. Any request
			// queued by that result is pushed on top and runs next.
			queued.pop().run();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// ok with no wheel touched returns the area the chooser positioned from the saved codes.
		chooser.findViewById(R.id.dialog_ok).performClick();
		assertEquals("延庆县", ((ChinaArea) shadowOf(chooser).getResultIntent().getSerializableExtra("area")).getName());
	}

	@Test
	public void saveChecksInOrderAndNoAddress() {
		freshServer();
		UserInfo user = login();
		final AddressAdd add = open(AddressAdd.class, new Intent());
		// Each save reports only the first failing check, so fields are filled one at a time in
		// the order the form checks them.
		save(add);
		assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
		// Six characters, one over the limit the message names.
		fill(add, R.id.address_add_owner_input, "一二三四五六");
		save(add);
		assertEquals("收货人姓名不能超过5个字", ShadowToast.getTextOfLatestToast());
		fill(add, R.id.address_add_owner_input, "爸爸");
		save(add);
		assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
		// a chooser closed before its cities came chose no city or area
		add.findViewById(R.id.address_add_choose_area).performClick();
		// peek also sees plain starts; startedForResult below skips them.
		waitFor(() -> shadowOf(add).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult request = startedForResult(add);
		// The stall is turned on before the chooser opens, so its first replies are held back and
		// ok is clicked before the cities arrive; stall(0) ends it.
		ShopServer.stall(1000);
		DialogChooseArea early = open(DialogChooseArea.class, request.intent);
		early.findViewById(R.id.dialog_ok).performClick();
		ShopServer.stall(0);
		// The form still receives whatever result the early chooser set.
		shadowOf(add).receiveResult(request.intent, shadowOf(early).getResultCode(), shadowOf(early).getResultIntent());
		save(add);
		// The same message as before proves an empty pick counts as no area chosen.
		assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
		// opened with no extras it loads the provinces; cancel hands back no pick
		DialogChooseArea bare = open(DialogChooseArea.class, new Intent());
		CityAreaWheelView wheels = (CityAreaWheelView) bare.findViewById(R.id.dialog_area);
		waitFor(() -> wheels.getAreaAdapter() != null);
		bare.findViewById(R.id.dialog_cancel).performClick();
		// Cancel sets RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(bare).getResultCode());

		// editing: the saved areas count as chosen once they are resolved
		final AddressAdd edit = open(AddressAdd.class, new Intent().putExtra("address", addresses(user).get(0)));
		// With the earlier fields filled from the saved address, clearing the street makes it the
		// first check to fail.
		fill(edit, R.id.address_add_address_input, "");
		waitFor(() -> settled()); // the saved areas resolved
		save(edit);
		assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
		fill(edit, R.id.address_add_address_input, "南京东路1号");
		fill(edit, R.id.address_add_tel_input, "");
		save(edit);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		// Five digits pass the empty check but fail the format check.
		fill(edit, R.id.address_add_tel_input, "12345");
		save(edit);
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		// No failed save reached the server; the stored street is still the seed value.
		assertEquals("南京东路100号", addresses(user).get(0).getAddress());

		// Deleting the only address directly leaves the member with none.
		NetAccess.deleteAddress(user.getToken(), 1);
		Robolectric.buildActivity(AddressManage.class).setup();
		// A freshly opened list shows the empty-list toast once its load returns nothing.
		waitFor(() -> "还没有收货地址".equals(ShadowToast.getTextOfLatestToast()));
	}
}
