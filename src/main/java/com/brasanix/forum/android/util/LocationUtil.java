/*
 * Registers one listener on a location client whose results reach the delegate on the main thread,
 * and startLocation must follow construction before any result arrives. Each fix is handled on a
 * new thread so that the optional server save stays off the main thread. The resulting model is
 * stored through a main-thread post, which orders it before the delegate call that follows.
 */
package com.brasanix.forum.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.brasanix.forum.android.model.LocationModel;
import com.brasanix.forum.android.service.impl.LocationServiceImpl;

import java.util.List;

/**
 * Asks the location SDK for the device's position. A fix (type 61 or 161) becomes the
 * LocationModel, saved to the server first when isSave is set; the delegate hears every result
 * on the main thread.
 */
public class LocationUtil {

    public interface LocationDelegate {
        void locationResults(BDLocation location);

        void onReceivePoi(boolean hasPoi, List<String> poi);
    }

    private LocationClient locationClient;
    /**
     * Null until the first fix has been handled; getLocation returns it as is.
     */
    private LocationModel locationModel;

    public LocationUtil(final Context context, final boolean isSave, final LocationDelegate delegate) {
        final Handler handler = new Handler(Looper.getMainLooper());
        locationClient = new LocationClient(context);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(final BDLocation location) {
                // Other result types reach the delegate at once and leave the stored model
                // unchanged.
                if (location.getLocType() != BDLocation.TypeGpsLocation && location.getLocType() != 161) {
                    delegate.locationResults(location);
                    return;
                }
                new Thread() {
                    @Override
                    public void run() {
                        // When isSave is off, or the save returns null, the model is built from
                        // the raw coordinates instead.
                        LocationModel model = isSave ? new LocationServiceImpl(context).saveLocation(
                                location.getLongitude(), location.getLatitude()) : null;
                        if (model == null) {
                            model = new LocationModel();
                            model.setLongitude(location.getLongitude());
                            model.setLatitude(location.getLatitude());
                        }
                        final LocationModel fix = model;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Stored before the delegate call so that a delegate reading
                                // getLocation sees this fix.
                                locationModel = fix;
                                delegate.locationResults(location);
                            }
                        });
                    }
                }.start();
            }

            @Override
            public void onReceivePoi(BDLocation location) {
            }
        });
    }

    public void startLocation() {
        locationClient.start();
    }

    public LocationModel getLocation() {
        return locationModel;
    }
}
