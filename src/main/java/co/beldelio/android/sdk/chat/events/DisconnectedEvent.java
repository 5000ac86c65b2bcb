/*
 * Immutable event whose only state is the userInitiated flag, fixed when it is created.
 */
package co.beldelio.android.sdk.chat.events;

/**
 * Posted once the chat connection has been closed; userInitiated is false for logout and errors.
 */
public class DisconnectedEvent {
    private final boolean userInitiated;

    public DisconnectedEvent(boolean userInitiated) {
        this.userInitiated = userInitiated;
    }
}
