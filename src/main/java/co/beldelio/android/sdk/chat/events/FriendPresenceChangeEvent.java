/*
 * Immutable event holding only the friend whose presence changed; the new state is not part of it.
 */
package co.beldelio.android.sdk.chat.events;

import co.beldelio.android.sdk.LociUser;

/**
 * Posted when a friend comes online or goes offline.
 */
public class FriendPresenceChangeEvent {
    private final LociUser user;

    public FriendPresenceChangeEvent(LociUser user) {
        this.user = user;
    }
}
