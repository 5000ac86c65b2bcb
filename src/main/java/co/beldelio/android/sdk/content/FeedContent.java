/*
 * Shared parent returning 0 from describeContents, as items hold no file descriptors; subclasses
 * add writeToParcel and a CREATOR.
 */
package co.beldelio.android.sdk.content;

import android.os.Parcelable;

/**
 * Base of the items in a location feed. Items travel between screens as a Parcelable array.
 */
public abstract class FeedContent implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
