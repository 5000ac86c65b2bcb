/*
 * Wraps one Mixpanel instance. The identity methods tie events and the people profile to the
 * user's email. The track methods send one named event each, some with a JSON property object.
 */
package co.beldelio.android.model;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the screens' usage events and the user's identity to Mixpanel. Its endpoints come from the
 * manifest's com.mixpanel.android.MPConfig meta-data.
 */
public class Analytics {

    private static final String MIXPANEL_TOKEN = "loci-mixpanel-token";

    private final MixpanelAPI mixpanel;

    public Analytics(Context context) {
        // Mixpanel returns a shared instance for each context and token, so several Analytics
        // objects send through the same queue.
        mixpanel = MixpanelAPI.getInstance(context, MIXPANEL_TOKEN);
    }

    /**
     * A new account: the anonymous id recorded so far is aliased to the email, which then
     * identifies the user.
     */
    public void aliasOnSignUp(String email, String fullName) {
        // Must run before identifyPerson: a null original means the current distinct id, which
        // identify would then replace with the email.
        mixpanel.alias(email, null);
        identifyPerson(email, fullName);
    }

    public void identifyOnLogIn(String email, String fullName) {
        identifyPerson(email, fullName);
    }

    private void identifyPerson(String email, String fullName) {
        mixpanel.identify(email);
        // The people profile has its own identity, so it is set separately for profile updates to
        // reach the same user as the events.
        mixpanel.getPeople().identify(email);
        // The dollar-prefixed names are Mixpanel's reserved profile properties for email and name.
        mixpanel.getPeople().set("$email", email);
        mixpanel.getPeople().set("$name", fullName);
    }

    public void trackAuthenticateScreenViewed() {
        mixpanel.track("Authenticate Screen Viewed", null);
    }

    public void trackLogInScreenViewed() {
        mixpanel.track("Log In Screen Viewed", null);
    }

    public void trackPINSubmissionScreenViewed() {
        mixpanel.track("PIN Submission Screen Viewed", null);
    }

    public void trackMapSearchScreenViewed() {
        mixpanel.track("Map Search Screen Viewed", null);
    }

    public void trackFeedScreenViewed() {
        mixpanel.track("Feed Screen Viewed", null);
    }

    public void trackFriendsScreenViewed() {
        mixpanel.track("Friends Screen Viewed", null);
    }

    public void trackInboxScreenViewed() {
        mixpanel.track("Inbox Screen Viewed", null);
    }

    public void trackInviteFriendsScreenViewed() {
        mixpanel.track("Invite Friends Screen Viewed", null);
    }

    public void trackSettingsScreenViewed() {
        mixpanel.track("Settings Screen Viewed", null);
    }

    public void trackMapSearchEvent(String query) {
        JSONObject props = new JSONObject();
        try {
            // The query is sent as typed, and a null query removes the key instead of failing.
            props.put("Query", query);
        } catch (JSONException e) {
            // put only fails for a null key or a non-finite number
        }
        mixpanel.track("Map Search", props);
    }

    public void trackFeedSearchForLocation(LatLng centre, int radius) {
        JSONObject props = new JSONObject();
        try {
            props.put("Latitude", centre.latitude);
            props.put("Longitude", centre.longitude);
            // The radius is sent unchanged; its unit is whatever the caller uses.
            props.put("Radius", radius);
        } catch (JSONException e) {
            // put only fails for a null key or a non-finite number
        }
        mixpanel.track("Feed Search For Location", props);
    }
}
