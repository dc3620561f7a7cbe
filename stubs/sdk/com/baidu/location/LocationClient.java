// Stand-in for the Baidu location SDK's LocationClient: each start() reports, on the main
// thread, the last position Android's LocationManager knows (GPS, else network), or "no fix".
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

    private Context context;
    private BDLocationListener listener;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public void start() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Location fix = null;
                try {
                    LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (fix == null) {
                        fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                } catch (RuntimeException e) {
                    fix = null;
                }
                if (listener != null) {
                    listener.onReceiveLocation(fix == null ? new BDLocation(BDLocation.TypeCriteriaException, 0, 0)
                            : new BDLocation(BDLocation.TypeGpsLocation, fix.getLongitude(), fix.getLatitude()));
                }
            }
        });
    }

    /**
     * Does nothing in this stub, whereas the real Baidu client stops its location service here.
     */
    public void stop() {
    }
}
