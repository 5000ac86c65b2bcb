/*
 * Immutable event bundling the friend with the coordinates from the update, all fixed at
 * construction.
 */
package co.beldelio.android.sdk.chat.events;

import co.beldelio.android.sdk.LociUser;

/**
 * Posted when a friend publishes a new location.
 */
public class FriendLocationUpdateEvent {
    private final LociUser user;
    /**
     * Stored exactly as passed, with no range check.
     */
    private final double latitude;
    private final double longitude;

    public FriendLocationUpdateEvent(LociUser user, double latitude, double longitude) {
        this.user = user;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
