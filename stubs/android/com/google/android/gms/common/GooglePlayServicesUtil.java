/*
 * Stand-in for Google Play services' GooglePlayServicesUtil: the stand-in services are always
 * available.
 */
package com.google.android.gms.common;

import android.content.Context;

/**
 * Checks for Google Play services on the device.
 */
public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS, whatever the device; the library checks the installed services.
        return ConnectionResult.SUCCESS;
    }
}
