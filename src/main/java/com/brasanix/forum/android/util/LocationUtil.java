package com.brasanix.forum.android.util;

import android.content.Context;
import android.location.Location;

import com.baidu.location.BDLocation;
import com.brasanix.forum.android.model.LocationModel;

import java.util.List;

/**
 * Finds the phone's position through the location SDK and reports it to the delegate: type 61
 * with a fix, 62 without one.
 */
public class LocationUtil {

	public interface LocationDelegate {
		void locationResults(BDLocation location);

		void onReceivePoi(boolean hasPoi, List<String> poi);
	}

	private Context context;
	private LocationDelegate delegate;
	private LocationModel locationModel;

	public LocationUtil(Context context, boolean isOpenGps, LocationDelegate delegate) {
		this.context = context;
		this.delegate = delegate;
	}

	public void startLocation() {
		Location location = PhoneUtil.getLastLocation(context);
		if (location == null) {
			delegate.locationResults(new BDLocation(62, 0, 0));
			return;
		}
		locationModel = new LocationModel();
		locationModel.setLatitude(location.getLatitude());
		locationModel.setLongitude(location.getLongitude());
		delegate.locationResults(new BDLocation(61, location.getLatitude(), location.getLongitude()));
	}

	public LocationModel getLocation() {
		return locationModel;
	}
}
