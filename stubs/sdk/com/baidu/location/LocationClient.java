// Stand-in for the Baidu location SDK: reports the position of Android's own LocationManager
// (GPS first, then network), or "no fix" (62) when it has none.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class LocationClient {

    private Context context;
    private BDLocationListener listener;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public int requestLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        int type = 62;
        try {
            fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            type = 61;
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                type = 161;
            }
        } catch (SecurityException e) {
            fix = null;
        }
        final BDLocation location = fix == null ? new BDLocation(62, 0, 0, null)
                : new BDLocation(type, fix.getLongitude(), fix.getLatitude(),
                        String.format(Locale.US, "%.4f, %.4f", fix.getLatitude(), fix.getLongitude()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (started && listener != null) {
                    listener.onReceiveLocation(location);
                }
            }
        });
        return 0;
    }
}
