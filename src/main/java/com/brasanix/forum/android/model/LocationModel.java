/*
 * Holds a point as longitude and latitude doubles; both start at 0.0, which the class does not
 * distinguish from an unset point.
 */
package com.brasanix.forum.android.model;

public class LocationModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    private double longitude;
    private double latitude;

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
