/*
 * Immutable event carrying the requesting user, set at construction and returned by getUser.
 */
package co.beldelio.android.sdk.chat.events;

import co.beldelio.android.sdk.LociUser;

/**
 * Posted when another user sends us a friend request.
 */
public class FriendRequestReceivedEvent {
    private final LociUser user;

    public FriendRequestReceivedEvent(LociUser user) {
        this.user = user;
    }

    public LociUser getUser() {
        return user;
    }
}
