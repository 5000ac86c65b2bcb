/*
 * Stand-in for Google Play services' maps.UiSettings: the stand-in map's control switches, kept
 * and not drawn.
 */
package com.google.android.gms.maps;

/**
 * Switches for the map's built-in controls and gestures.
 */
public final class UiSettings {

    private boolean zoomControlsEnabled = true;
    private boolean rotateGesturesEnabled = true;
    private boolean myLocationButtonEnabled = true;

    UiSettings() {
    }

    /**
     * Switches are only stored; no getters exist, unlike the library's isZoomControlsEnabled.
     */
    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
