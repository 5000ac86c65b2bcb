package co.beldelio.android.sdk.events;

/**
 * Posted on the bus once LociSDK has logged the user out.
 */
public class LogoutEvent {
}
