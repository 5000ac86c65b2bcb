/*
 * Immutable event carrying the accepting user, set at construction and returned by getUser.
 */
package co.beldelio.android.sdk.chat.events;

import co.beldelio.android.sdk.LociUser;

/**
 * Posted when another user accepts our friend request.
 */
public class FriendRequestAcceptedEvent {
    private final LociUser user;

    public FriendRequestAcceptedEvent(LociUser user) {
        this.user = user;
    }

    public LociUser getUser() {
        return user;
    }
}
