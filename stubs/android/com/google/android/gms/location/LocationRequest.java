/*
 * Stand-in for Google Play services' location.LocationRequest: the priority and intervals that the
 * stand-in LocationClient hands on to Android's LocationManager.
 */
package com.google.android.gms.location;

/**
 * How often and how accurately location updates are wanted.
 */
public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /**
     * Defaults to 0 here, not the library's PRIORITY_BALANCED_POWER_ACCURACY, and the setters
     * accept any value unchecked.
     */
    int priority;
    long interval = 60 * 60 * 1000;
    long fastestInterval = 10 * 60 * 1000;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }
}
