package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient. The device position comes from the system
 * property "shubaobao.location" ("lat,lng" in degrees), by default a point in Shanghai, near the
 * stores of the shop server's replacement. start() reports one fix to each registered listener on
 * the main thread, as the real client does without a scan span; stop() ends the reporting.
 */
public class LocationClient {
	public static final String LOCATION_PROPERTY = "shubaobao.location";
	private static final String DEFAULT_LOCATION = "31.2304,121.4737";

	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mStarted;

	public LocationClient(Context context) {
	}

	/**
	 * Ignored here; Baidu's client applies the option, such as its coordinate type and scan span.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void start() {
		mStarted = true;
		report();
	}

	public void stop() {
		mStarted = false;
	}

	private void report() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mStarted) {
					return;
				}
				String[] parts = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",");
				BDLocation location = new BDLocation(Double.parseDouble(parts[0].trim()),
						Double.parseDouble(parts[1].trim()));
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
