/*
 * Stand-in for Google Play services' location.LocationClient (the fused location provider): it
 * hands on to Android's LocationManager. The last location is the newest last known location of
 * the GPS, network and passive providers; updates come from LocationManager.requestLocationUpdates
 * (GPS and network for PRIORITY_HIGH_ACCURACY, else network) on the main looper. connect() reports
 * onConnected asynchronously through the main looper.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the device's location and location updates while connected.
 */
public class LocationClient {

    private final LocationManager locationManager;
    private final GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<android.location.LocationListener> updateListeners =
            new ArrayList<android.location.LocationListener>();
    private boolean connected;

    private final Runnable reportConnected = new Runnable() {
        @Override
        public void run() {
            if (connected) {
                connectionCallbacks.onConnected(null);
            }
        }
    };

    public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks,
                          GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener) {
        // The connectionFailedListener is dropped, so onConnectionFailed is never called, unlike
        // the library when services cannot connect.
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.connectionCallbacks = connectionCallbacks;
    }

    public void connect() {
        if (!connected) {
            connected = true;
            mainHandler.post(reportConnected);
        }
    }

    /**
     * Disconnects and drops every location update request.
     */
    public void disconnect() {
        connected = false;
        mainHandler.removeCallbacks(reportConnected);
        for (android.location.LocationListener listener : updateListeners) {
            locationManager.removeUpdates(listener);
        }
        updateListeners.clear();
    }

    /**
     * Works while disconnected too; the library's LocationClient throws IllegalStateException from
     * this and from requestLocationUpdates until connected.
     */
    public Location getLastLocation() {
        Location newest = null;
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                LocationManager.PASSIVE_PROVIDER};
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
        List<String> providers = locationManager.getAllProviders();
        if (request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                && providers.contains(LocationManager.GPS_PROVIDER)) {
            requestUpdates(LocationManager.GPS_PROVIDER, request, listener);
        }
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            requestUpdates(LocationManager.NETWORK_PROVIDER, request, listener);
        }
    }

    private void requestUpdates(String provider, LocationRequest request, final LocationListener listener) {
        android.location.LocationListener relay = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        updateListeners.add(relay);
        // fastestInterval is ignored, and a listener requested twice gets two relays per provider,
        // where the library replaces the earlier request for that listener.
        locationManager.requestLocationUpdates(provider, request.interval, 0f, relay, Looper.getMainLooper());
    }
}
