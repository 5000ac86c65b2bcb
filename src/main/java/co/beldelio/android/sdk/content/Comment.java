/*
 * Parcelable value for a feed comment, written and read field by field so it can travel inside an
 * ImageContent parcel. The private Parcel constructor and writeToParcel must handle user, date and
 * text in the same order.
 */
package co.beldelio.android.sdk.content;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One comment on a feed item: who wrote it, when, and its text.
 */
public class Comment implements Parcelable {
    private final User user;
    private final Date date;
    private final String text;

    public Comment(User user, Date date, String text) {
        this.user = user;
        this.date = date;
        this.text = text;
    }

    private Comment(Parcel in) {
        // User's class loader is needed to find its CREATOR when unparceling.
        user = in.readParcelable(User.class.getClassLoader());
        // Date is Serializable, so it goes through writeSerializable; a null date comes back as
        // null.
        date = (Date) in.readSerializable();
        text = in.readString();
    }

    public User getUser() {
        return user;
    }

    public String getText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(user, flags);
        parcel.writeSerializable(date);
        parcel.writeString(text);
    }

    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel parcel) {
            return new Comment(parcel);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
