/*
 * Parcelable feed item for a posted picture that flattens its author, coordinates, image URL,
 * caption and comment list into a parcel and back. The Parcel constructor reads in exactly the
 * order writeToParcel writes. The author goes in as a nested parcelable and the comments as a
 * typed list.
 */
package co.beldelio.android.sdk.content;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture posted at a location, with its author, caption (may be null) and comments.
 */
public class ImageContent extends FeedContent {
    private final User user;
    private final double latitude;
    private final double longitude;
    private final String imageURL;
    private final String caption;
    private final List<Comment> comments;

    public ImageContent(User user, double latitude, double longitude, String imageURL, String caption, List<Comment> comments) {
        this.user = user;
        this.latitude = latitude;
        this.longitude = longitude;
        this.imageURL = imageURL;
        this.caption = caption;
        this.comments = comments;
    }

    private ImageContent(Parcel in) {
        // The class loader must be User's so the nested parcelable's CREATOR can be found.
        user = in.readParcelable(User.class.getClassLoader());
        latitude = in.readDouble();
        longitude = in.readDouble();
        imageURL = in.readString();
        caption = in.readString();
        // Always a new ArrayList after unparceling, whatever list type the original held.
        comments = new ArrayList<Comment>();
        in.readTypedList(comments, Comment.CREATOR);
    }

    public User getUser() {
        return user;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getCaption() {
        return caption;
    }

    /**
     * Returns the held list itself, so changes a caller makes show up in this item.
     */
    public List<Comment> getComments() {
        return comments;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(user, flags);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeString(imageURL);
        parcel.writeString(caption);
        // Writes each comment through its own writeToParcel, which must stay matched with the
        // Comment.CREATOR that readTypedList uses.
        parcel.writeTypedList(comments);
    }

    public static final Parcelable.Creator<ImageContent> CREATOR = new Parcelable.Creator<ImageContent>() {
        @Override
        public ImageContent createFromParcel(Parcel parcel) {
            return new ImageContent(parcel);
        }

        @Override
        public ImageContent[] newArray(int size) {
            return new ImageContent[size];
        }
    };
}
