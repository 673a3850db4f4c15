/*
 * Drives the profile editor against the stub server: editing nickname, parent role and avatar, and
 * the checks that save makes before updating. serverUser reads what the server holds by logging in
 * through NetAccess with the md5 of the password. pickRole sets a role through the role dialog.
 * openEdit opens the screen and waits for its own login, seen as a change in the stored token.
 * Saving is a click on the top-right layout, and success finishes the screen.
 */
package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.freshServer;
import static com.calvono.shubaobao.ShopTestSupport.login;
import static com.calvono.shubaobao.ShopTestSupport.open;
import static com.calvono.shubaobao.ShopTestSupport.started;
import static com.calvono.shubaobao.ShopTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.calvono.shubaobao.Constants;
import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.domain.enumdomain.LoginType;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.utils.CommonUtils;
import com.calvono.shubaobao.utils.DataDao;
import com.dortetor.mainsupport.core.net.json.JSONParser;
import com.dortetor.mainsupport.core.utils.StringUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UserInfoEditTest {

	/**
	 * The server's own view of the user, independent of what the app has stored.
	 */
	private static UserInfo serverUser(String mobile, String password) {
		return (UserInfo) NetAccess.login(mobile, StringUtils.md5(password)).getData();
	}

	/**
	 * The tapped role takes effect only when the dialog's OK is pressed.
	 */
	private static void pickRole(UserInfoEdit edit, int role) {
		edit.findViewById(R.id.edit_user_info_role_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(role).performClick();
		dialog.findViewById(R.id.dialog_ok).performClick();
	}

	/** Opens the screen and waits for the login it makes on opening. */
	private static UserInfoEdit openEdit() {
		String token = DataDao.getInstance(Global.getContext()).getUserInfo().getToken();
		UserInfoEdit edit = open(UserInfoEdit.class, new Intent());
		// A changed stored token is the only sign the screen's own login has finished; waiting for
		// it keeps later steps from racing it.
		waitFor(() -> !token.equals(DataDao.getInstance(Global.getContext()).getUserInfo().getToken()));
		return edit;
	}

	private static void save(UserInfoEdit edit) {
		edit.findViewById(R.id.top_right_text_layout).performClick();
	}

	@Test
	public void editNicknameRoleAndAvatar() throws Exception {
		freshServer();
		login();
		TabUserMain mine = open(TabUserMain.class, new Intent());
		mine.findViewById(R.id.user_main_edit).performClick();
		UserInfoEdit edit = open(UserInfoEdit.class, started(mine));
		GridView babies = (GridView) edit.findViewById(R.id.edit_user_info_baby_grid);
		// The single baby entry comes from the seeded account and shows the user has loaded.
		waitFor(() -> babies.getAdapter().getCount() == 1);
		assertEquals("小米妈妈", ((EditText) edit.findViewById(R.id.user_info_edit_nick_name)).getText().toString());

		edit.findViewById(R.id.edit_user_info_avator_layout).performClick();
		// The avatar row asks for an ACTION_PICK result, answered below with a file Uri to a copy
		// of the placeholder PNG from the test resources.
		ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File picture = File.createTempFile("avatar", ".png");
		picture.deleteOnExit();
		try (InputStream in = getClass().getResourceAsStream("/stubserver/placeholder.png")) {
			Files.write(picture.toPath(), in.readAllBytes());
		}
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		((EditText) edit.findViewById(R.id.user_info_edit_nick_name)).setText("米妈");
		edit.findViewById(R.id.edit_user_info_role_layout).performClick();
		// OK with no role tapped keeps the role at babi, the value shown before.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick(); // no role tapped
		assertEquals(edit.getString(R.string.babi), ((TextView) edit.findViewById(R.id.edit_user_info_role)).getText().toString());
		pickRole(edit, R.id.dialog_lama);
		assertEquals(edit.getString(R.string.lama), ((TextView) edit.findViewById(R.id.edit_user_info_role)).getText().toString());
		save(edit);
		waitFor(edit::isFinishing);
		assertEquals(edit.getString(R.string.update_user_info_success), ShadowToast.getTextOfLatestToast());

		// Reads the saved profile back from the server: sex 1 goes with lama, and the avatar URL
		// must serve exactly the uploaded bytes.
		UserInfo stored = serverUser("13800000001", "123456");
		assertEquals("米妈", stored.getNickname());
		assertEquals(1, stored.getLama().getSex());
		try (InputStream in = new URL(stored.getAvatar()).openStream()) {
			assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
		}
	}

	@Test
	public void saveChecksNicknameThenRoleAndLogsInAgainOnAStaleToken() throws Exception {
		freshServer();
		// the seller has no parent role yet
		UserInfo seller = serverUser("13800000002", "654321");
		// Stores the seller's login, mobile, md5 password and default login type, so the screen's
		// login on opening has credentials to use.
		CommonUtils.saveLoginInfo(Global.getContext(), seller);
		Global.setSpString(Constants.UserInfo.MOBILE, "13800000002");
		Global.setSpString(Constants.UserInfo.PASSWORD, StringUtils.md5("654321"));
		Global.setSpInteger(Constants.Login.LOGIN_TYPE, LoginType.LOGIN_DEFAULT.getType());
		UserInfoEdit edit = openEdit();
		EditText nick = (EditText) edit.findViewById(R.id.user_info_edit_nick_name);
		nick.setText("");
		save(edit);
		// The nickname is checked before the role, and each save stops at the first failure with
		// its toast.
		assertEquals(edit.getString(R.string.hint_input_nick_name), ShadowToast.getTextOfLatestToast());
		nick.setText("店长妈妈");
		save(edit);
		assertEquals(edit.getString(R.string.choose_sex), ShadowToast.getTextOfLatestToast());

		// a picked file that is gone is an upload error
		edit.findViewById(R.id.edit_user_info_avator_layout).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File("/no/such/avatar.png"))));
		pickRole(edit, R.id.dialog_babi);
		save(edit);
		// The picked Uri names a file that does not exist, so save gets as far as the upload and
		// fails with upload_error.
		assertEquals(edit.getString(R.string.upload_error), ShadowToast.getTextOfLatestToast());

		// without a new avatar the update goes through after a fresh login
		UserInfoEdit again = openEdit();
		// Replacing the stored user with the token stale after the screen's login makes save meet
		// a rejected token, so it must log in again before the update succeeds.
		DataDao.getInstance(again).saveUserInfo(
				JSONParser.toObject(new JSONObject("{\"id\":2,\"nickname\":\"店长\",\"token\":\"stale\"}"), UserInfo.class));
		((EditText) again.findViewById(R.id.user_info_edit_nick_name)).setText("店长妈妈");
		pickRole(again, R.id.dialog_babi);
		save(again);
		waitFor(again::isFinishing);
		UserInfo stored = serverUser("13800000002", "654321");
		assertEquals("店长妈妈", stored.getNickname());
		// Sex 0 goes with babi, the role picked for this save.
		assertEquals(0, stored.getLama().getSex());
	}
}
