/*
 * Drives the settings screen through Robolectric, reached from the map's drawer button or launched
 * directly. Each test clicks one control and checks what that control changes: the saved sharing
 * preference, the profile location held by the server, the Facebook session, the chat connection
 * and the local chat history table. profileAt and chatHistorySize read that state back. await
 * polls until asynchronous chat and server work has settled. The sharing test first waits for a
 * real location to be stored, so the later 0,0 match can only come from switching sharing off.
 */
package co.beldelio.android.activity;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import co.beldelio.android.AppTestCase;
import co.beldelio.android.R;
import co.beldelio.android.app.Utilities;
import co.beldelio.android.sdk.chat.events.DisconnectedEvent;

import com.facebook.Session;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen, opened from the map's drawer: location sharing, the privacy policy and
 * logging out.
 */
public class SettingsJobsTest extends AppTestCase {

    @Test
    public void switchingSharingOffSavesItAndPublishesZeroZero() throws Exception {
        signedInUser("Sid Sharer");
        MapSearchActivity map = launch(MapSearchActivity.class);
        final TextView friends = (TextView) map.findViewById(R.id.text_view_friends_counts);
        // The friends counter reading "0 Friends" is taken as the sign that chat is connected,
        // before anything is published.
        await("chat connected", () -> "0 Friends".equals(friends.getText().toString()));
        // publishLocation reports success as a boolean, so await retries it until a publish goes
        // through.
        await("a location published", () -> chat().publishLocation(51.5, -0.12));
        await("the profile location", () -> profileAt(51.5, -0.12));

        map.findViewById(R.id.button_settings).performClick();
        // The intent the settings button started is launched, so the screen opens exactly as the
        // click asked.
        SettingsActivity settings = launch(SettingsActivity.class, started(map, SettingsActivity.class));
        Switch sharing = (Switch) settings.findViewById(R.id.switch_share_location);
        assertTrue(sharing.isChecked());

        // The click writes the preference at once, which the next line checks synchronously; the
        // server update needs await.
        sharing.performClick();
        assertFalse(Utilities.isSharingLocation(app()));
        await("0,0 published", () -> profileAt(0, 0));
        // A fresh SettingsActivity has to read the switch state back from the saved preference,
        // not from the earlier instance.
        assertFalse(((Switch) launch(SettingsActivity.class).findViewById(R.id.switch_share_location)).isChecked());
    }

    @Test
    public void privacyOpensTheBundledPolicyUnderItsTitle() throws Exception {
        SettingsActivity settings = launch(SettingsActivity.class);
        settings.findViewById(R.id.button_privacy).performClick();
        WebViewActivity page = launch(WebViewActivity.class, started(settings, WebViewActivity.class));

        WebView webView = (WebView) page.findViewById(R.id.webview);
        // The policy comes from the app's raw resources through the android_res URL scheme, not
        // from the network.
        assertEquals("file:///android_res/raw/privacy.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(page.getString(R.string.title_privacy_policy), page.getTitle());
        // A positive available() shows the bundled file is not empty.
        assertTrue(page.getResources().openRawResource(R.raw.privacy).available() > 0);
    }

    @Test
    public void logOutClearsTheSessionAndTheLauncherGoesToTheIntro() throws Exception {
        signedInUser("Lou Leaver");
        // A fixed token opens a Facebook session, so logout has an open session to close.
        Session.setStandInAccessToken("fb-token-eli");
        Session.login(app());
        Session facebook = Session.getActiveSession();
        assertTrue(facebook.isOpened());
        Bus bus = graph(Bus.class);
        connect(chat(), bus);
        // One sent message stores a history row, so the cleared table below proves logout deleted
        // it.
        chat().sendMessage(new Peer("Pat Pen").me, "Bye for now");
        assertEquals(1, chatHistorySize());
        // A one-element array lets the anonymous subscriber hand its event to the lambda that
        // await polls.
        final DisconnectedEvent[] disconnected = new DisconnectedEvent[1];
        bus.register(new Object() {
            @Subscribe public void on(DisconnectedEvent e) { disconnected[0] = e; }
        });

        SettingsActivity settings = launch(SettingsActivity.class);
        settings.findViewById(R.id.button_logout).performClick();
        Intent next = started(settings, AuthenticateActivity.class);
        // Both flags start the authenticate screen in a new task and clear the old one, so back
        // cannot return to a signed-in screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(settings.isFinishing());

        // Logout clears the SDK's session id and user, and closes the Facebook session and its
        // cached copy.
        assertNull(sdk().getSessionId());
        assertNull(sdk().getMe());
        assertTrue(facebook.isClosed());
        assertNull(Session.getActiveSession());
        assertNull(Session.openActiveSessionFromCache(app()));
        // Disconnecting is asynchronous and is reported on the bus by a DisconnectedEvent.
        await("chat disconnected", () -> disconnected[0] != null);
        assertFalse(chat().isConnected());
        assertEquals(0, chatHistorySize());

        // With no session left, the launcher routes to the intro screen.
        started(launch(SplashActivity.class), IntroActivity.class);
    }

    private boolean profileAt(double latitude, double longitude) {
        // The profile is fetched anew on every call, so await sees the server's latest value. A
        // null location never matches, so polling goes on.
        Location location = profile(sdk()).getLocation();
        return location != null && location.getLatitude() == latitude && location.getLongitude() == longitude;
    }

    private long chatHistorySize() {
        // Opens the app's "Loci" database read-only and counts the rows of chat_history. The
        // finally block closes it even when the count throws.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("Loci").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.queryNumEntries(db, "chat_history");
        } finally {
            db.close();
        }
    }
}
