/*
 * Checks that scanning a store's QR code from the home tab ends on that store's page. The test
 * renders a QR code to a temporary PNG and names it in the shubaobao.scan_image system property
 * before any activity starts; tearDown clears the property and deletes the file. It follows the
 * home tab's scan button to ScanActivity, fires surfaceCreated on the preview, waits for RESULT_OK
 * with the encoded text as content, and hands that result back to the home tab, which must start
 * StoreMain with store_id 2.
 */
package com.calvono.shubaobao.activity;

import static com.calvono.shubaobao.ShopTestSupport.freshServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calvono.shubaobao.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

	private File picture;

	@After
	public void tearDown() {
		// Cleared even when the test fails, so later tests in the same JVM never see the path.
		System.clearProperty("shubaobao.scan_image");
		// picture stays null if the test failed before the file was created.
		if (picture != null) {
			picture.delete();
		}
	}

	@Test
	public void aScannedStoreCodeOpensThatStore() throws Exception {
		String text = "http://www.shop.example/weixin/qr/store/e5f6a7b8";
		// Encodes the text into a 240 by 240 BitMatrix, where get(x, y) is true for dark modules.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < matrix.getHeight(); y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				// Dark modules become black and light ones white, giving a plain RGB picture to
				// decode.
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		picture = File.createTempFile("scan", ".png");
		ImageIO.write(image, "png", picture);
		System.setProperty("shubaobao.scan_image", picture.getPath());
		freshServer();

		TabIndex home = Robolectric.buildActivity(TabIndex.class).setup().get();
		home.findViewById(R.id.top_right_layout).performClick();
		// The scan button starts ScanActivity for a result; the request's intent both builds
		// ScanActivity and routes the result back to home.
		ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, request.intent).setup().get();
		// The host shows the preview surface.
		SurfaceView preview = (SurfaceView) activity.findViewById(R.id.scan_preview);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Calling every registered callback's surfaceCreated tells the activity its preview
		// surface exists.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The result arrives asynchronously, so the main looper is idled every 10 ms for up to ten
		// seconds until the activity finishes.
		long end = System.currentTimeMillis() + 10000;
		while (!activity.isFinishing() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(text, shadowOf(activity).getResultIntent().getStringExtra("content"));

		// receiveResult hands the scan result to home as if ScanActivity had returned it.
		shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
		Intent store = null;
		end = System.currentTimeMillis() + 10000;
		// Home may start other activities first, so each started intent is taken and checked until
		// StoreMain appears or ten seconds pass.
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			store = shadowOf(home).getNextStartedActivity();
			if (store != null && StoreMain.class.getName().equals(store.getComponent().getClassName())) {
				break;
			}
			Thread.sleep(10);
		}
		assertEquals(StoreMain.class.getName(), store.getComponent().getClassName());
		// The store in the scanned text is store 2 on the server.
		assertEquals(2, store.getIntExtra("store_id", 0));
	}
}
