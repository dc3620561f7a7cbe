package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.api.UserInfoRestfulApiRequester;
import com.brasanix.forum.android.model.LocationModel;
import com.brasanix.forum.android.service.impl.helper.UserInfoServiceImplHelper;

/**
 * Saves the device's position on the server (for nearby users and topics).
 */
public class LocationServiceImpl {

    private Context context;

    public LocationServiceImpl(Context context) {
        this.context = context;
    }

    /** The saved position, or null when the server did not take it. */
    public LocationModel saveLocation(double longitude, double latitude) {
        // Longitude goes before latitude, in the same order as this method's parameters.
        return UserInfoServiceImplHelper.getLocation(UserInfoRestfulApiRequester.saveLocation(context, longitude, latitude));
    }
}
