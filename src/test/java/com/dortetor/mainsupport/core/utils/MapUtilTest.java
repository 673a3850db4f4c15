/*
 * Robolectric tests for MapUtil. toOtherMapApp is called on an activity, and the started intent or
 * the toast is read back from shadows. The two provider checks are run against a shadow
 * LocationManager with GPS and network enabled in turn.
 */
package com.dortetor.mainsupport.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.dortetor.mainsupport.core.android.GlobalApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class MapUtilTest {

	/** A map app is sent the geo query; with none installed the user is told so. */
	@Test
	public void opensMapAppOrToastsWhenNone() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		MapUtil.toOtherMapApp(screen, 30.5, 114.3, "Main St");
		// By default Robolectric records the started intent without resolving it, so the geo URI
		// can be read. Coordinates and label go into the query as lat,lng (label).
		Intent map = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("geo:0,0?q=30.5,114.3 (Main St)", map.getData().toString());

		// With activity checking on, no app resolves the intent, so no started intent is recorded
		// and MapUtil shows its toast instead.
		shadowOf(screen.getApplication()).checkActivities(true);
		MapUtil.toOtherMapApp(screen, 30.5, 114.3, "Main St");
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals("没有找到导航软件！请安装导航地图！", ShadowToast.getTextOfLatestToast());
	}

	/** GPS and network location are reported as their providers are enabled. */
	@Test
	public void reportsEnabledProviders() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		LocationManager lm = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		assertTrue(MapUtil.isGPSProviderAvaliable(screen));
		assertFalse(MapUtil.isWIFIProviderAvaliable(screen));
		// Swapping both states shows each check reads only its own provider: GPS for
		// isGPSProviderAvaliable, network for isWIFIProviderAvaliable.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		assertFalse(MapUtil.isGPSProviderAvaliable(screen));
		assertTrue(MapUtil.isWIFIProviderAvaliable(screen));
	}
}
