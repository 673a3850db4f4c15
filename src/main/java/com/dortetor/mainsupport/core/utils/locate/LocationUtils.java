/*
 * Keeps one lazily built location client for the whole app and runs one-shot locate requests on
 * it. Each request registers a wrapper listener that removes itself on the first result and
 * forwards it, then starts the client.
 */
package com.dortetor.mainsupport.core.utils.locate;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dortetor.mainsupport.core.android.GlobalApp;

/**
 * 百度定位
 */
public class LocationUtils {

	private static LocationClient mLocationClient;

	/**
	 * Synchronized so that two threads calling at once cannot each build a client. The option is
	 * applied before the client is first handed out.
	 */
	public static synchronized LocationClient getLocationClient() {
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(GlobalApp.getContext());
			LocationClientOption option = new LocationClientOption();
			// 百度经纬度坐标，与LatLng、DistanceUtil一致
			option.setCoorType("bd09ll");
			mLocationClient.setLocOption(option);
		}
		return mLocationClient;
	}

	/**
	 * 开始定位，结果回调给listener一次，收到后即注销，之后的定位不再回调它
	 */
	public static void locate(final BDLocationListener listener) {
		final LocationClient client = getLocationClient();
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Unregistering before forwarding means later results from the still-running
				// client never reach this caller again.
				client.unRegisterLocationListener(this);
				listener.onReceiveLocation(location);
			}
		});
		client.start();
	}
}
