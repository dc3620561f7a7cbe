package com.brasanix.forum.android.util;

import android.content.Context;

public class PhoneUtil {

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The newest position the phone knows from GPS or the network; null when it knows none. */
    public static android.location.Location getLastLocation(Context context) {
        android.location.LocationManager manager = (android.location.LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        try {
            android.location.Location location = manager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
            return location != null ? location
                    : manager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    /** Hands the phone's own position to the listener when it has one. */
    public static void getLocation(Context context, com.brasanix.forum.android.service.delegate.MCLocationListener listener) {
        android.location.Location location = getLastLocation(context);
        if (location != null) {
            listener.onLocationChanged(location);
        }
    }
}
