/*
 * Walks a logged-in user through store 1's detail screen: its name, the dial intent for the
 * store's phone, saving the QR code picture and following the store, then following while logged
 * out. StoreMainDetail is reached from StoreMain's top-right button after the store's name has
 * loaded. The follow is checked directly against the server through NetAccess.getCollectDomains
 * for member 1 and the SHOP collect type, and the screen is then reopened with the same intent to
 * see the followed state and, after the user info is cleared, the login redirect.
 */
package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.freshServer;
import static com.calvono.shubaobao.ShopTestSupport.login;
import static com.calvono.shubaobao.ShopTestSupport.open;
import static com.calvono.shubaobao.ShopTestSupport.started;
import static com.calvono.shubaobao.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.CollectDomain;
import com.calvono.shubaobao.domain.enumdomain.CollectType;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.utils.CommonUtils;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreMainDetailTest {

	@Test
	public void storeDetailCallsShowsAndSavesTheQrCodeAndFollows() {
		freshServer();
		login();
		StoreMain store = open(StoreMain.class, new Intent().putExtra("store_id", 1));
		TextView name = (TextView) store.findViewById(R.id.store_name);
		waitFor(() -> name.getText().length() > 0);
		store.findViewById(R.id.top_right).performClick();
		StoreMainDetail detail = open(StoreMainDetail.class, started(store));
		assertEquals("人民广场店", ((TextView) detail.findViewById(R.id.store_detail_name)).getText().toString());

		detail.findViewById(R.id.store_detail_mobile_item).performClick();
		// The dial intent is read from the application's shadow rather than the activity's.
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL with a tel: URI opens the dialer with the number filled in, without placing
		// the call.
		assertEquals("tel:13800000002", dial.getDataString());

		// the QR code of the store comes from the QR service setting and is saved as a picture
		detail.findViewById(R.id.store_detail_qrcode_item).performClick();
		// The QR code dialog is the latest dialog shown.
		Dialog qr = ShadowDialog.getLatestDialog();
		qr.findViewById(R.id.store_qrcode_save).performClick();
		String saved = detail.getString(R.string.save_picture_success);
		// The success toast is the save_picture_success string followed by the saved file's path;
		// String.valueOf keeps the wait working while no toast exists yet.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(saved));
		// Cutting off the string's length leaves the file's path.
		File file = new File(ShadowToast.getTextOfLatestToast().substring(saved.length()));
		assertTrue(file.length() > 0);
		assertEquals("a1b2c3d4.jpg", file.getName());
		// Saving also closes the dialog.
		assertTrue(!qr.isShowing());

		detail.findViewById(R.id.store_detail_attention).performClick();
		waitFor(() -> detail.getString(R.string.attention_success).equals(ShadowToast.getTextOfLatestToast()));
		@SuppressWarnings("unchecked")
		List<CollectDomain> followed = (List<CollectDomain>) NetAccess.getCollectDomains(Arrays.asList(
				new BasicNameValuePair("member_id", "1"),
				new BasicNameValuePair("collect_type", String.valueOf(CollectType.SHOP.getType())))).getData();
		// Exactly one SHOP follow exists for member 1, and it is store 1.
		assertEquals(1, followed.size());
		assertEquals(1, followed.get(0).getCollectId());
		// reopened, the store shows followed
		StoreMainDetail again = open(StoreMainDetail.class, detail.getIntent());
		// The attention image's selected state marks a followed store once the screen has loaded
		// it.
		waitFor(() -> again.findViewById(R.id.store_main_attention_image).isSelected());

		// logged out, following asks for the login first
		CommonUtils.clearUserInfo(detail);
		// Opened again after the user info is cleared, the screen has no logged-in user.
		StoreMainDetail out = open(StoreMainDetail.class, detail.getIntent());
		out.findViewById(R.id.store_detail_attention).performClick();
		// The click starts Login instead of sending a follow.
		assertEquals(Login.class.getName(), started(out).getComponent().getClassName());
	}
}
