// Stand-in for the Baidu location SDK: a fix (type 61) or a failure (type 62) with its position.
package com.baidu.location;

public class BDLocation {

	private int locType;
	private double latitude;
	private double longitude;

	public BDLocation(int locType, double latitude, double longitude) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
