/*
 * Stand-in for Google Play services' ConnectionResult: the result code that the stand-in
 * GooglePlayServicesUtil answers (services always available).
 */
package com.google.android.gms.common;

/**
 * Outcome of connecting to Google Play services.
 */
public class ConnectionResult {
    /**
     * Only SUCCESS here; the library also defines failure codes such as SERVICE_MISSING.
     */
    public static final int SUCCESS = 0;
}
