/*
 * Stand-in for Google Play services' maps.model.BitmapDescriptor: keeps the bitmap that a marker
 * icon was made from, so tests can see it.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * An image for a marker icon.
 */
public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Stand-in only: the bitmap this icon shows. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
