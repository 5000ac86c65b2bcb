package co.beldelio.android.sdk.chat.events;

/**
 * Posted once chat is connected and the roster has been built.
 */
public class ConnectedEvent {
}
