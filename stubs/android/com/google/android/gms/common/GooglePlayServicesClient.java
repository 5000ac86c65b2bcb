/*
 * Stand-in for Google Play services' GooglePlayServicesClient: the connection callbacks of the
 * stand-in LocationClient.
 */
package com.google.android.gms.common;

import android.os.Bundle;

/**
 * A client of Google Play services.
 */
public interface GooglePlayServicesClient {

    /**
     * Told when the client has connected and when its connection drops.
     */
    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    /**
     * Told when the client could not connect.
     */
    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
