/*
 * Hands a coordinate pair and label to whichever app handles geo URIs, and reports whether the GPS
 * or network location provider is enabled.
 */
package com.dortetor.mainsupport.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.Toast;

public final class MapUtil {
    public static void toOtherMapApp(Activity ctx, Double gpsX, Double gpsY,
                                     String addr) {
        try {
            // Builds a URI such as "geo:0,0?q=31.2,121.5 (Home)" from gpsX 31.2, gpsY 121.5 and
            // addr "Home"; a null Double appears as the text "null".
            final Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("geo:0,0?q=" + gpsX + "," + gpsY + " (" + addr
                            + ")"));

            ctx.startActivity(intent);
        } catch (final Exception e) {
            Toast.makeText(ctx, "没有找到导航软件！请安装导航地图！",
                    Toast.LENGTH_SHORT).show();
        }
    }

    // 判断是否已开启gps
    public static boolean isGPSProviderAvaliable(Activity mActivity) {
        LocationManager mLocationManager = (LocationManager) mActivity
                .getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        return false;
    }

    // 判断是否已开启网络定位
    public static boolean isWIFIProviderAvaliable(Activity mActivity) {
        LocationManager mLocationManager = (LocationManager) mActivity
                .getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return true;
        }
        return false;
    }
}
