/*
 * Immutable chat message between two LociUsers with a mutable delivery Status, which can be passed
 * through Android Parcels. Identity comes from sender, recipient, text and date but not status.
 * equals, hashCode and getId all rest on that identity, so a message whose status changes keeps
 * the same id and the same database row.
 */
package co.beldelio.android.sdk.chat;

import android.os.Parcel;
import android.os.Parcelable;

import co.beldelio.android.sdk.LociUser;

import java.util.Date;

import junit.framework.Assert;

public class ChatMessage implements Parcelable {
    public enum Status {
        SENT, DELIVERED, READ;

        /**
         * Maps a stored ordinal back to a Status and throws IllegalStateException for any other
         * value. Ordinals are written to the database and to parcels, so reordering the constants
         * changes the meaning of saved rows.
         */
        public static Status fromOrdinal(int status) {
            if (status == SENT.ordinal()) return SENT;
            else if (status == DELIVERED.ordinal()) return DELIVERED;
            else if (status == READ.ordinal()) return READ;

            throw new IllegalStateException();
        }
    }

    private final LociUser from;
    private final LociUser to;
    private final String text;
    private final Date date;
    private Status status;

    public ChatMessage(LociUser from, LociUser to, String text, Date date) {
        this(from, to, text, date, Status.SENT);
    }

    public ChatMessage(LociUser from, LociUser to, String text) {
        this(from, to, text, new Date(), Status.SENT);
    }

    public ChatMessage(LociUser from, LociUser to, String text, Date date, Status status) {
        this.from = from;
        this.to = to;
        this.text = text;
        this.date = date;
        this.status = status;
    }

    /**
     * The int hash is widened to long and used as the database primary key, so messages that are
     * equal under equals share one id.
     */
    public long getId() {
        return hashCode();
    }

    /**
     * Status is left out of the hash so that it matches equals, which also ignores status.
     */
    @Override
    public int hashCode() {
        int hash = from.hashCode();

        hash = hash * 37 + to.hashCode();
        hash = hash * 37 + text.hashCode();
        hash = hash * 37 + date.hashCode();

        return hash;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ChatMessage) {
            ChatMessage other = (ChatMessage) o;

            return other.getFrom().equals(this.from) &&
                    other.getTo().equals(this.to) &&
                    other.getText().equals(this.text) &&
                    other.getDate().equals(this.date);
        }

        return false;
    }

    public LociUser getFrom() {
        return from;
    }

    public LociUser getTo() {
        return to;
    }

    public String getText() {
        return text;
    }

    public Date getDate() {
        return date;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void markAsRead() {
        throw new UnsupportedOperationException("TO IMPL");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The fields are written in the order the Parcel constructor reads them: sender flag, sender,
     * recipient, text, date, then status ordinal.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        writeToParcel(parcel, flags, this.from);
    }

    /**
     * Lets a caller write a different sender than this.from; the leading int flags whether a
     * sender follows.
     */
    protected void writeToParcel(Parcel parcel, int flags, LociUser from) {
        parcel.writeInt((from != null ? 1 : 0));
        if (from != null) {
            parcel.writeParcelable(from, flags);
        }

        parcel.writeParcelable(this.to, flags);
        parcel.writeString(this.text);
        parcel.writeSerializable(this.date);
        parcel.writeInt(this.status.ordinal());
    }

    /**
     * Android uses this Creator to rebuild messages and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ChatMessage>CREATOR = new Parcelable.Creator<ChatMessage>() {

        @Override
        public ChatMessage createFromParcel(Parcel in) {
            return new ChatMessage(in);
        }

        @Override
        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };

    /**
     * Reads in writeToParcel's order; the first int must be 1, otherwise junit Assert throws.
     */
    private ChatMessage(Parcel in) {
        Assert.assertTrue((1 == in.readInt()));
        this.from = in.readParcelable(LociUser.class.getClassLoader());
        this.to = in.readParcelable(LociUser.class.getClassLoader());
        this.text = in.readString();
        this.date = (Date) in.readSerializable();
        this.status = Status.fromOrdinal(in.readInt());
    }
}
