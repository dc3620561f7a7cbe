/*
 * Callback that receives each new Location handed to it.
 */
package com.brasanix.forum.android.service.delegate;

import android.location.Location;

public interface MCLocationListener {

	void onLocationChanged(Location location);
}
