/*
 * Stand-in for Google Play services' maps.model.Marker: a marker on the stand-in map with its
 * position and icon.
 */
package com.google.android.gms.maps.model;

/**
 * A marker on a map.
 */
public final class Marker {

    private final LatLng position;
    private BitmapDescriptor icon;

    /**
     * Public here; the library's markers come only from GoogleMap.addMarker.
     */
    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** Stand-in only: the icon the marker shows. */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
