/*
 * Stand-in for Google Play services' maps.model.CameraPosition: the stand-in map camera's target
 * and zoom.
 */
package com.google.android.gms.maps.model;

/**
 * Where the map camera points and how far it is zoomed in.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    /**
     * Lacks the library's tilt and bearing fields.
     */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
