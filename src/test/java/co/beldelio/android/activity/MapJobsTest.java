/*
 * Tests the map screen of a signed-in user against live chat peers. Peers connect, some publish
 * locations, and befriend() makes them friends from the app's side. The tests then launch
 * MapSearchActivity, directly or through the splash screen, and inspect its GoogleMap markers,
 * camera and map type, the badges, the drawer and the place search field. Location sharing is
 * checked from a peer's side, by recording what that peer's roster holds for the app's user on
 * each FriendLocationUpdateEvent. Most steps finish asynchronously, so awaits poll their
 * conditions while helpers advance Robolectric's looper clock.
 */
package co.beldelio.android.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import co.beldelio.android.R;
import co.beldelio.android.sdk.LociUser;
import co.beldelio.android.sdk.chat.events.FriendLocationUpdateEvent;
import co.beldelio.android.sdk.chat.events.FriendRequestReceivedEvent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map jobs from a signed-in user's map: friends on the map and the map's controls, place
 * search, and location sharing both ways.
 */
public class MapJobsTest extends MapScreenCase {

    @Test
    public void mapShowsFriendsWithALocationAndItsControlsWork() throws Exception {
        signedInUser("Mia Mapper");
        connect(chat(), graph(Bus.class));
        Peer ann = new Peer("Ann Atlas").connect();
        // Publishing is retried inside await until it succeeds, since it returns whether it went
        // through.
        await("ann publishes", () -> ann.chat.publishLocation(51.5007, -0.1246));
        Peer bob = new Peer("Bob Hidden").connect();
        await("bob publishes", () -> bob.chat.publishLocation(0, 0));
        // Three friends: one with a real location, one at 0,0 and one that never publishes; the
        // single marker below shows only the first gets one.
        befriend(ann);
        befriend(bob);
        befriend(new Peer("Cara Nowhere").connect());
        lastLocation(51.5033, -0.1196);

        // The splash screen forwards a signed-in user to the map, so the map is launched from the
        // intent the splash started.
        SplashActivity splash = launch(SplashActivity.class);
        MapSearchActivity map = launch(MapSearchActivity.class, awaitStarted(splash, MapSearchActivity.class));

        assertEquals("Mia Mapper", text(map, R.id.text_view_name));
        assertEquals("3 Friends", text(map, R.id.text_view_friends_counts));
        GoogleMap googleMap = map(map);
        assertEquals(1, googleMap.getMarkers().size());
        final Marker marker = googleMap.getMarkers().get(0);
        assertEquals(new LatLng(51.5007, -0.1246), marker.getPosition());
        // The marker first carries a placeholder bitmap; the wait compares by reference until the
        // friend's picture replaces it.
        final Bitmap placeholder = marker.getIcon().getBitmap();
        await("ann's picture on her marker", () -> later() && marker.getIcon().getBitmap() != placeholder);
        // No pending request and no unread message, so both badges stay hidden.
        assertEquals(View.GONE, map.findViewById(R.id.menu_firends_notif).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.menu_inbox_notif).getVisibility());

        map.findViewById(R.id.button_menu).performClick();
        final DrawerLayout drawer = (DrawerLayout) map.findViewById(R.id.drawer_layout);
        // The drawer opens by animation; each pass advances the looper and lets the drawer's
        // scroller step before checking whether it is open.
        await("the drawer open", () -> {
            later();
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START);
        });

        // The button reads the last known location at click time, so the camera moves to the new
        // fix, not the one from launch.
        lastLocation(48.8584, 2.2945);
        map.findViewById(R.id.button_current_location).performClick();
        assertEquals(new LatLng(48.8584, 2.2945), googleMap.getCameraPosition().target);

        // The satellite button toggles: the first press switches to satellite, the second back to
        // normal.
        map.findViewById(R.id.button_satellite).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, googleMap.getMapType());
        map.findViewById(R.id.button_satellite).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, googleMap.getMapType());
    }

    @Test
    public void friendsAndInboxAreRefusedUntilChatIsConnected() throws Exception {
        signedInUser("Nia Waiting");
        // Only create and start run and chat() has not been called yet, so the map has no chat
        // connection.
        ActivityController<MapSearchActivity> controller = Robolectric.buildActivity(MapSearchActivity.class).create().start();
        MapSearchActivity map = controller.get();
        String wait = map.getString(R.string.connecting_to_chat);

        map.findViewById(R.id.button_friends).performClick();
        map.findViewById(R.id.button_inbox).performClick();
        // Each press while disconnected shows the connecting_to_chat toast and starts nothing.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(wait, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(map).getNextStartedActivity());

        // After resuming and connecting chat, the friend count text appears, which marks the map
        // as connected.
        controller.resume().visible();
        chat();
        await("chat connected", () -> "0 Friends".equals(text(map, R.id.text_view_friends_counts)));
        map.findViewById(R.id.button_friends).performClick();
        started(map, ProfileActivity.class);
        map.findViewById(R.id.button_inbox).performClick();
        started(map, InboxActivity.class);
        assertLeavesTheBus(controller);
    }

    @Test
    public void badgesCountPendingRequestsAndUnreadMessages() throws Exception {
        LociUser me = signedInUser("Ola Badge");
        connect(chat(), graph(Bus.class));
        MapSearchActivity map = launch(MapSearchActivity.class);
        final TextView requests = (TextView) map.findViewById(R.id.menu_firends_notif);
        final TextView unread = (TextView) map.findViewById(R.id.menu_inbox_notif);

        Peer dan = new Peer("Dan Asker").connect();
        // A request and a message from a peer who is not a friend raise each badge to 1.
        dan.chat.sendFriendRequest(me);
        dan.chat.sendMessage(me, "Hello?");
        await("both badges", () -> requests.getVisibility() == View.VISIBLE && unread.getVisibility() == View.VISIBLE);
        assertEquals("1", requests.getText().toString());
        assertEquals("1", unread.getText().toString());
    }

    @Test
    public void placeSearchSuggestsFromThePlacesServiceAndEndsInNoResultsWithoutAGeocoder() throws Exception {
        signedInUser("Pia Places");
        connect(chat(), graph(Bus.class));
        MapSearchActivity map = launch(MapSearchActivity.class);
        final AutoCompleteTextView field = (AutoCompleteTextView) map.findViewById(R.id.autocomplete_place_search);

        map.findViewById(R.id.button_search_toggle).performClick();
        assertEquals(View.VISIBLE, field.getVisibility());
        // Three letters are enough for the places service to return suggestions, compared in order
        // below.
        field.setText("lon");
        await("suggestions", () -> field.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("London Bridge, London, United Kingdom", "Trafalgar Square, London, United Kingdom",
                "Buckingham Palace, London, United Kingdom", "Tower Bridge, London, United Kingdom"), items(field));

        // Enter starts a geocoder search; with no working geocoder it ends in the error_no_results
        // dialog and the camera stays at 0,0.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(map.getString(R.string.error_no_results), awaitGeocoderAnswer());
        assertEquals(new LatLng(0, 0), map(map).getCameraPosition().target);
    }

    @Test
    public void ownLocationIsPublishedOnConnectAndOnUpdatesAndZeroWhileSharingIsOff() throws Exception {
        final LociUser me = signedInUser("Rae Roamer");
        connect(chat(), graph(Bus.class));
        final Peer fay = new Peer("Fay Follower").connect();
        befriend(fay);
        final List<String> seen = new ArrayList<String>();
        // Each location event is recorded as the coordinates the peer's roster holds; they are
        // joined as doubles, so zero reads "0.0".
        fay.bus.register(new Object() {
            @Subscribe public void on(FriendLocationUpdateEvent e) {
                Location l = fay.chat.getRoster().getUser(me.getJid()).getLocation();
                seen.add(l.getLatitude() + "," + l.getLongitude());
            }
        });
        lastLocation(51.5033, -0.1196);

        MapSearchActivity map = launch(MapSearchActivity.class);
        // The map publishes the last known location once chat connects.
        await("the location published on connect", () -> seen.size() == 1);
        // A new fix from the location manager is published as the second entry.
        locationManager().simulateLocation(location(48.8584, 2.2945));
        await("the update published", () -> seen.size() == 2);

        map.findViewById(R.id.button_settings).performClick();
        SettingsActivity settings = launch(SettingsActivity.class, started(map, SettingsActivity.class));
        // Switching sharing off publishes 0,0 at once.
        settings.findViewById(R.id.switch_share_location).performClick();
        await("sharing turned off", () -> seen.size() == 3);
        // The clock moves 30 s so the next simulated fix is delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // the map asks for updates 30 s apart
        locationManager().simulateLocation(location(52.5163, 13.3777));
        await("the next update published", () -> seen.size() == 4);
        // While sharing is off, a real fix is still published as 0,0.
        assertEquals(Arrays.asList("51.5033,-0.1196", "48.8584,2.2945", "0.0,0.0", "0.0,0.0"), seen);
    }

    @Test
    public void aFriendsPublishedLocationAddsThenMovesTheirMarker() throws Exception {
        signedInUser("Sol Watcher");
        connect(chat(), graph(Bus.class));
        Peer gil = new Peer("Gil Walker").connect();
        befriend(gil);
        MapSearchActivity map = launch(MapSearchActivity.class);
        final GoogleMap googleMap = map(map);
        assertTrue(googleMap.getMarkers().isEmpty());

        // The first publish adds the friend's marker and the second moves it; markerAt needs
        // exactly one marker, so a second marker would fail the wait.
        gil.chat.publishLocation(51.5055, -0.0754);
        await("gil's marker", () -> markerAt(googleMap, new LatLng(51.5055, -0.0754)));
        gil.chat.publishLocation(51.5079, -0.0877);
        await("gil's marker moved", () -> markerAt(googleMap, new LatLng(51.5079, -0.0877)));
    }

    /** The message of the dialog that ends a place search; Robolectric's Geocoder gives up after 15 s. */
    private static String awaitGeocoderAnswer() throws InterruptedException {
        // The 40 s deadline outlasts the geocoder's 15 s limit. Each pass idles the looper and
        // sleeps 20 ms so the background search can finish, until a dialog other than the progress
        // dialog is the latest.
        long deadline = System.currentTimeMillis() + 40000;
        while (ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog) {
            assertTrue("the search never ended", System.currentTimeMillis() < deadline);
            idle();
            Thread.sleep(20);
        }
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static boolean markerAt(GoogleMap map, LatLng position) {
        return map.getMarkers().size() == 1 && map.getMarkers().get(0).getPosition().equals(position);
    }

    /** The app's user sends the peer a friend request and the peer accepts it. */
    private void befriend(final Peer peer) {
        // The request goes from the app to the peer; the one-slot array carries the user out of
        // the subscriber.
        final LociUser[] request = new LociUser[1];
        Object receiver = new Object() {
            @Subscribe public void on(FriendRequestReceivedEvent e) { request[0] = e.getUser(); }
        };
        peer.bus.register(receiver);
        chat().sendFriendRequest(peer.me);
        await("the friend request", () -> request[0] != null);
        // The receiver is unregistered before accepting, so later requests to this peer no longer
        // overwrite the slot.
        peer.bus.unregister(receiver);
        peer.chat.acceptFriendRequest(request[0]);
        // Waits for the app's roster to show the peer as FRIEND; the null check covers the entry
        // not existing yet.
        await("friends", () -> chat().getRoster().getUser(peer.me.getJid()) != null
                && chat().getRoster().getUser(peer.me.getJid()).getFriendStatus() == LociUser.FriendStatus.FRIEND);
    }

    private static List<String> items(AutoCompleteTextView field) {
        List<String> items = new ArrayList<String>();
        // Items are read as Strings in adapter order, so the caller's comparison checks order as
        // well as content.
        for (int i = 0; i < field.getAdapter().getCount(); i++) items.add((String) field.getAdapter().getItem(i));
        return items;
    }

    private static String text(MapSearchActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
