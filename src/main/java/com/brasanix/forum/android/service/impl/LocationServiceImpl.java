package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.model.LocationModel;

/**
 * Keeps the user's position for the nearby topics.
 */
public class LocationServiceImpl {

	private Context context;

	public LocationServiceImpl(Context context) {
		this.context = context;
	}

	public LocationModel saveLocation(double longitude, double latitude) {
		LocationModel model = new LocationModel();
		model.setLongitude(longitude);
		model.setLatitude(latitude);
		return model;
	}
}
