package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's SDKInitializer. Nothing of the map SDK needs setting up here:
 * only LatLng and DistanceUtil are used, and they work offline.
 */
public class SDKInitializer {

	/**
	 * Empty in this stub; Baidu's initialize sets up the map SDK for the application.
	 */
	public static void initialize(Context context) {
	}
}
