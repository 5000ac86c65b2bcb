/*
 * Stand-in for the Facebook Android SDK 3 UiLifecycleHelper: while its activity is resumed it
 * reports each state change of the active stand-in Session to the activity's callback.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Relays an activity's lifecycle to the Facebook session.
 */
public class UiLifecycleHelper {

    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        if (callback != null) {
            Session.addActiveSessionCallback(callback);
        }
    }

    /**
     * Does nothing here; the SDK forwards the login activity's result to the active session.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPause() {
        Session.removeActiveSessionCallback(callback);
    }

    public void onDestroy() {
        Session.removeActiveSessionCallback(callback);
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
