/*
 * Stand-in for Google Play services' maps.Projection: turns points of the stand-in map's view into
 * coordinates from the camera target and zoom and the view's size, with Web Mercator at 256-pixel
 * tiles (the world is 256 * 2^zoom pixels wide).
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

/**
 * Converts between screen points and coordinates for one camera position.
 */
public final class Projection {

    private final LatLng target;
    private final float zoom;
    private final int width;
    private final int height;

    Projection(LatLng target, float zoom, int width, int height) {
        this.target = target;
        this.zoom = zoom;
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point point) {
        double worldSize = 256 * Math.pow(2, zoom);
        double sinLatitude = Math.sin(Math.toRadians(target.latitude));
        double centreX = (target.longitude + 180) / 360 * worldSize;
        double centreY = (0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI)) * worldSize;
        // Treats the whole view as the map with no tilt or rotation; longitudes past the
        // antimeridian wrap through LatLng.
        double x = centreX + point.x - width / 2.0;
        double y = centreY + point.y - height / 2.0;
        double longitude = x / worldSize * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
        return new LatLng(latitude, longitude);
    }
}
