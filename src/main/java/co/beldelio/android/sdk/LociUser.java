/*
 * A user that can be passed in a Parcel. Identity fields are fixed at construction, while chat
 * presence, friend status and location can be changed later. writeToParcel writes the fields in a
 * fixed order, and the private Parcel constructor reads them back in that same order. Enums travel
 * as ordinals and are restored through fromOrdinal, location travels as a flag followed by
 * latitude and longitude, and unread messages travel as a count followed by each message's
 * recipient, text, date and status, rebuilt with this user as sender. Equality and hash depend
 * only on uid.
 */
package co.beldelio.android.sdk;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import co.beldelio.android.sdk.chat.ChatMessage;

import java.util.ArrayList;
import java.util.Date;

import junit.framework.Assert;

public class LociUser implements Parcelable {
    private final String fullName;
    private final String email;
    private final String jid;
    private final long uid;
    private String phoneNumber;
    private FriendStatus friendStatus;
    private ChatPresence chatPresence;
    private final boolean me;
    private final String profilePictureURL;
    /**
     * Holds messages sent by this user; writeToParcel asserts that each has this user as sender
     * and a different user as recipient. getUnreadMessages returns this same list, so callers
     * change it directly.
     */
    private final ArrayList<ChatMessage> unreadMessages = new ArrayList<ChatMessage>();
    private boolean phoneVerified;
    private Location location;

    public LociUser(long uid, String jid, String fullName, String email, String phoneNumber, boolean phoneVerified, String profilePictureURL, Location location, boolean me) {
        this.phoneNumber = phoneNumber;
        this.phoneVerified = phoneVerified;
        this.fullName = fullName;
        this.email = email;
        this.jid = jid;
        this.uid = uid;
        this.me = me;
        // Every new user starts OFFLINE and NOT_FRIEND until a setter changes it.
        this.chatPresence = ChatPresence.OFFLINE;
        this.friendStatus = FriendStatus.NOT_FRIEND;
        this.profilePictureURL = profilePictureURL;
        this.location = location;
    }

    public String getProfilePictureURL() {
        return profilePictureURL;
    }

    public Location getLocation() {
        return location;
    }

    public enum ChatPresence {
        OFFLINE, ONLINE;

        /**
         * Maps a parcelled int back to a constant, for example 1 to ONLINE; any value other than 0
         * or 1 throws IllegalStateException.
         */
        public static ChatPresence fromOrdinal(int ordinal) {
            ChatPresence presence;
            if(ordinal == OFFLINE.ordinal()) {
                presence = OFFLINE;
            } else if(ordinal == ONLINE.ordinal()) {
                presence = ONLINE;
            } else {
                throw new IllegalStateException();
            }
            return presence;
        }
    }

    public enum FriendStatus {
        NOT_FRIEND, FRIEND, FRIEND_REQUEST_SENT, FRIEND_REQUEST_RECEIVED;

        /**
         * Ordinals 0 to 3 follow declaration order, for example 2 becomes FRIEND_REQUEST_SENT, so
         * reordering the constants changes the meaning of values already written.
         */
        public static FriendStatus fromOrdinal(int ordinal) {
            FriendStatus status;
            if(ordinal == NOT_FRIEND.ordinal()) {
                status = NOT_FRIEND;
            } else if(ordinal == FRIEND.ordinal()) {
                status = FRIEND;
            } else if(ordinal == FRIEND_REQUEST_SENT.ordinal()) {
                status = FRIEND_REQUEST_SENT;
            } else if(ordinal == FRIEND_REQUEST_RECEIVED.ordinal()) {
                status = FRIEND_REQUEST_RECEIVED;
            } else {
                throw new IllegalStateException();
            }
            return status;
        }
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmail() {
        return email;
    }

    public String getJid() {
        return jid;
    }

    public long getUid() {
        return uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public ChatPresence getChatPresence() {
        return chatPresence;
    }

    public FriendStatus getFriendStatus() {
        return friendStatus;
    }

    public ArrayList<ChatMessage> getUnreadMessages() {
        return unreadMessages;
    }

    public boolean isMe() {
        return me;
    }

    public boolean isPhoneVerified() {
        return phoneVerified;
    }

    public void setChatPresence(ChatPresence chatPresence) {
        this.chatPresence = chatPresence;
    }

    public void setFriendStatus(FriendStatus friendStatus) {
        this.friendStatus = friendStatus;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Reads in exactly the order that writeToParcel writes, so a change to one must be mirrored in
     * the other.
     */
    private LociUser(Parcel in) {
        fullName = in.readString();
        email = in.readString();
        jid = in.readString();
        uid = in.readLong();
        me = in.readInt() == 1;
        phoneNumber = in.readString();
        chatPresence = ChatPresence.fromOrdinal(in.readInt());
        friendStatus = FriendStatus.fromOrdinal(in.readInt());
        phoneVerified = in.readInt() == 1;
        profilePictureURL = in.readString();
        boolean hasLocation = in.readInt()==1;
        if(hasLocation) {
            // Only latitude and longitude are restored, under the provider name "locisdk"; other
            // Location data such as accuracy or time is not written, so it is lost.
            Location loc = new Location("locisdk");
            loc.setLatitude(in.readDouble());
            loc.setLongitude(in.readDouble());
            location = loc;
        }
        int numUnreadMessages = in.readInt();
        for(int i=0; i<numUnreadMessages; i++) {
            // The recipient is parcelled as a full LociUser, so its own unread messages are read
            // recursively as well.
            LociUser toUser = in.readParcelable(LociUser.class.getClassLoader());
            String text = in.readString();
            Date date = (Date) in.readSerializable();
            ChatMessage.Status status = ChatMessage.Status.fromOrdinal(in.readInt());
            // The sender is the instance under construction, which restores the from-this-user
            // rule that writeToParcel asserts.
            unreadMessages.add(new ChatMessage(this, toUser, text, date, status));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(fullName);
        parcel.writeString(email);
        parcel.writeString(jid);
        parcel.writeLong(uid);
        parcel.writeInt(me ? 1 : 0);
        parcel.writeString(phoneNumber);
        parcel.writeInt(chatPresence.ordinal());
        parcel.writeInt(friendStatus.ordinal());
        parcel.writeInt(phoneVerified ? 1 : 0);
        parcel.writeString(profilePictureURL);
        // The flag tells the reader whether two doubles follow.
        parcel.writeInt(location!=null ? 1 : 0);
        if(location!=null) {
            parcel.writeDouble(location.getLatitude());
            parcel.writeDouble(location.getLongitude());
        }
        parcel.writeInt(unreadMessages.size());
        for(ChatMessage msg : unreadMessages) {
            // A broken rule throws junit's AssertionFailedError while writing, before anything
            // about that message is written.
            Assert.assertTrue("impossible to have message in unreadMessages that is not from this user", msg.getFrom()==this);
            Assert.assertTrue("impossible to have message in unreadMessages that is to this user", msg.getTo()!=this);
            parcel.writeParcelable(msg.getTo(), i);
            parcel.writeString(msg.getText());
            parcel.writeSerializable(msg.getDate());
            parcel.writeInt(msg.getStatus().ordinal());
        }
    }

    public static final Parcelable.Creator<LociUser> CREATOR = new Parcelable.Creator<LociUser>() {
        @Override
        public LociUser createFromParcel(Parcel parcel) {
            return new LociUser(parcel);
        }

        @Override
        public LociUser[] newArray(int size) {
            return new LociUser[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Users with the same uid are equal whatever their other fields hold, so a cached copy and
        // a freshly fetched copy match.
        return o instanceof LociUser && ((LociUser)o).uid == uid;
    }

    @Override
    public int hashCode() {
        // The cast keeps the low 32 bits, so uid 4294967297 hashes to 1, the same as uid 1; equals
        // still tells the two apart.
        return (int) uid;
    }

    @Override
    public String toString() {
        return fullName + " / " + jid + " / " + email + " / " + friendStatus;
    }
}
