/*
 * Stand-in for Google Play services' location.LocationListener: receives the updates that the
 * stand-in LocationClient relays from Android's LocationManager.
 */
package com.google.android.gms.location;

import android.location.Location;

/**
 * Receives location updates.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
