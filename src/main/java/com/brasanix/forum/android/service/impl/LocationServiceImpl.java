package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.api.UserInfoRestfulApiRequester;
import com.brasanix.forum.android.model.LocationModel;
import com.brasanix.forum.android.service.impl.helper.UserInfoServiceImplHelper;

/**
 * Saves the device's position on the server (for nearby users and topics).
import com.brasanix.forum.android.model.LocationModel;

/**
 * Keeps the last known position of the user on the phone.
 */
public class LocationServiceImpl {

    private Context context;

    public LocationServiceImpl(Context context) {
        this.context = context;
    }

    /** The saved position, or null when the server did not take it. */
    public LocationModel saveLocation(double longitude, double latitude) {
        return UserInfoServiceImplHelper.getLocation(UserInfoRestfulApiRequester.saveLocation(context, longitude, latitude));
    public LocationModel saveLocation(double longitude, double latitude) {
        context.getSharedPreferences("mc_forum_location", Context.MODE_PRIVATE).edit()
                .putString("longitude", longitude + "").putString("latitude", latitude + "").commit();
        LocationModel model = new LocationModel();
        model.setLongitude(longitude);
        model.setLatitude(latitude);
        return model;
    }
}
