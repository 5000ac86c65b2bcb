/*
 * Stand-in for aSmack's org.jivesoftware.smack.SmackAndroid (Smack 4.0's Android start-up, not
 * served by any registry). Smack 4.0.7 from Maven Central needs no Android start-up here: the app
 * connects to a given host and port, so no DNS resolver is set, and nothing is registered.
 */
package org.jivesoftware.smack;

import android.content.Context;

/**
 * Smack's start-up on Android.
 */
public final class SmackAndroid {

    private static SmackAndroid instance;

    private SmackAndroid() {
    }

    public static synchronized SmackAndroid init(Context context) {
        if (instance == null) {
            instance = new SmackAndroid();
        }
        return instance;
    }
}
