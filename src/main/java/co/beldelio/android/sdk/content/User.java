/*
 * Parcelable value holding an author's full name, username and picture URL as three strings. Its
 * Parcel constructor reads them in the same order writeToParcel writes them. Comment and
 * ImageContent read a nested User through this CREATOR, using the User class loader.
 */
package co.beldelio.android.sdk.content;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The author of a feed item or comment, as the feed names them.
 */
public class User implements Parcelable {
    private final String fullName;
    private final String username;
    private final String profilePictureURL;

    public User(String fullName, String username, String profilePictureURL) {
        this.fullName = fullName;
        this.username = username;
        this.profilePictureURL = profilePictureURL;
    }

    private User(Parcel in) {
        // Any field may be null; readString returns null for a string written as null, so nulls
        // survive the round trip.
        fullName = in.readString();
        username = in.readString();
        profilePictureURL = in.readString();
    }

    public String getFullName() {
        return fullName;
    }

    public String getUsername() {
        return username;
    }

    public String getProfilePictureURL() {
        return profilePictureURL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(fullName);
        parcel.writeString(username);
        parcel.writeString(profilePictureURL);
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel parcel) {
            return new User(parcel);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
