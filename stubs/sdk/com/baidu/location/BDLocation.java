// Stand-in for the Baidu location SDK: only the members the app calls.
package com.baidu.location;

public class BDLocation {

    private int locType;
    private double longitude;
    private double latitude;
    private String addrStr;

    public BDLocation(int locType, double longitude, double latitude, String addrStr) {
        this.locType = locType;
        this.longitude = longitude;
        this.latitude = latitude;
        this.addrStr = addrStr;
    }

    /** 61 a satellite fix, 161 a network fix, 62 no fix. */
    public int getLocType() {
        return locType;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
