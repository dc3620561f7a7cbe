package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.LocationModel;

public interface LocationService {
    LocationModel saveLocation(double longitude, double latitude);
}
