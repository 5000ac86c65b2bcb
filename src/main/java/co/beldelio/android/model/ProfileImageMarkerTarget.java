/*
 * Receives the result of a Picasso load and, on success, sets the given map marker's icon to a
 * marker bitmap that Utilities builds from the picture. A failed load and the start of a load
 * change nothing, so the marker keeps its current icon.
 */
package co.beldelio.android.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import co.beldelio.android.app.Utilities;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso target that turns a loaded profile picture into its marker's icon. After cancel() it
 * leaves the marker alone.
 */
public class ProfileImageMarkerTarget implements Target {

    private final Context context;
    private final Marker marker;
    private boolean cancelled = false;

    public ProfileImageMarkerTarget(Context context, Marker marker) {
        this.context = context;
        this.marker = marker;
    }

    public void cancel() {
        cancelled = true;
        Picasso.with(context).cancelRequest(this);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // The flag is checked here as well as the request being cancelled, so a bitmap that still
        // arrives after cancel() never reaches the marker.
        if (cancelled) return;
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(Utilities.getProfileMapMarkerBitmap(context, bitmap)));
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
