/*
 * Reads screen size and density from the display metrics, and passes the last position the phone
 * already knows to a listener without asking for a new one.
 */
package com.brasanix.forum.android.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.brasanix.forum.android.service.delegate.MCLocationListener;

public class PhoneUtil {

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Hands the phone's own newest position (GPS, else network) to the listener when it has one. */
    public static void getLocation(Context context, MCLocationListener listener) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without location permission the lookup throws SecurityException, which is swallowed, so
        // the listener is silently not called.
        try {
            // GPS is preferred; the network position is used only when GPS has none.
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            // With no position at all the listener is not called.
            if (location != null) {
                listener.onLocationChanged(location);
            }
        } catch (SecurityException e) {
        }
    }

    public static int getRawSize(Context context, int unit, float size) {
        return MCPhoneUtil.getRawSize(context, unit, size);
    }

    public static float getDisplayDensity(Context context) { return context.getResources().getDisplayMetrics().density; }
}
