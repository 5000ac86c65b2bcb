/*
 * Stand-in for Google Play services' maps.model.BitmapDescriptorFactory: makes marker icons that
 * keep their bitmap.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Creates marker icons.
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
