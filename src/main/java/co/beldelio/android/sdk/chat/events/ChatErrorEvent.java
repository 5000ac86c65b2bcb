/*
 * Immutable wrapper that hands the failure's exception to whoever receives the event; it may be
 * any Exception subtype.
 */
package co.beldelio.android.sdk.chat.events;

/**
 * Posted when connecting to chat or building the roster fails.
 */
public class ChatErrorEvent {
    private final Exception exception;

    public ChatErrorEvent(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
