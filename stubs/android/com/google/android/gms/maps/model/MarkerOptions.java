/*
 * Stand-in for Google Play services' maps.model.MarkerOptions: the position and icon of a marker to
 * add to the stand-in map.
 */
package com.google.android.gms.maps.model;

/**
 * Describes a marker before it is added to a map.
 */
public final class MarkerOptions {

    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
