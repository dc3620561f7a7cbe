package com.brasanix.forum.android.service.delegate;

import android.location.Location;

/** Told the phone's own position. */
public interface MCLocationListener {
    void onLocationChanged(Location location);
}
