/*
 * Exercises the friends grid, the pending requests grid and the invite list between the app's
 * signed-in user and one or two Peer users connected over chat. Each test signs in through
 * signedInWithPeer and builds the friendship it needs with requestFrom and the chat API. It then
 * clicks cells and checks the intents they start and the roster statuses that follow. recorder is
 * registered on a peer's bus to capture what that side hears. The Contacts provider answers the
 * phone query with fixed rows, so the invite list's content is known.
 */
package co.beldelio.android.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import co.beldelio.android.AppTestCase;
import co.beldelio.android.R;
import co.beldelio.android.sdk.LociUser;
import co.beldelio.android.sdk.LociUser.FriendStatus;
import co.beldelio.android.sdk.chat.events.DisconnectedEvent;
import co.beldelio.android.sdk.chat.events.FriendRequestAcceptedEvent;
import co.beldelio.android.sdk.chat.events.FriendRequestReceivedEvent;

import com.google.android.gms.maps.MapFragment;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 14 to 16: the friends grid, pending friend requests and inviting friends, between the app's
 * user and a second user.
 */
public class SocialJobsTest extends AppTestCase {

    /**
     * recorder appends here in arrival order. Tests read index 0 once await sees the list
     * non-empty.
     */
    private final List<Object> events = new ArrayList<Object>();

    /**
     * recorder is registered on a peer's bus, not the app's, so it records what the other user
     * receives.
     */
    private final Object recorder = new Object() {
        @Subscribe public void on(FriendRequestReceivedEvent e) { events.add(e); }
        @Subscribe public void on(FriendRequestAcceptedEvent e) { events.add(e); }
    };

    /**
     * Set by signedInWithPeer; requestFrom and the assertions read it, so signedInWithPeer must
     * run first.
     */
    private LociUser me;

    private Peer signedInWithPeer(String peerName) throws Exception {
        me = signedInUser("Mia Moss");
        connect(chat(), graph(Bus.class));
        return new Peer(peerName).connect();
    }

    /** The peer's request as the app's roster holds it. */
    private LociUser requestFrom(final Peer peer) {
        peer.chat.sendFriendRequest(me);
        // The request arrives asynchronously. The returned user is the roster's own entry, whose
        // friend status later changes in place, which the awaits on annHere rely on.
        await("the request", () -> status(peer.me) == FriendStatus.FRIEND_REQUEST_RECEIVED);
        return chat().getRoster().getUser(peer.me.getJid());
    }

    private FriendStatus status(LociUser user) {
        LociUser held = chat().getRoster().getUser(user.getJid());
        // Null when the roster holds no entry for the user.
        return held == null ? null : held.getFriendStatus();
    }

    private static ListAdapter cells(GridView grid) {
        ListAdapter cells = grid.getAdapter();
        // A grid's adapter may come wrapped. Unwrapping makes counts and positions those of the
        // underlying data.
        return cells instanceof WrapperListAdapter ? ((WrapperListAdapter) cells).getWrappedAdapter() : cells;
    }

    private static View cell(GridView grid, int position) {
        // A null convertView makes the adapter build a fresh cell on each call, so clicks reach a
        // view made for that position.
        return cells(grid).getView(position, null, grid);
    }


    @Test
    public void friendsGridOpensChatMapRequestsAndInvite() throws Exception {
        final Peer ann = signedInWithPeer("Ann Abbott");
        final LociUser annHere = requestFrom(ann);
        chat().acceptFriendRequest(annHere);
        await("friends", () -> annHere.getFriendStatus() == FriendStatus.FRIEND);
        // Ann's published location has to reach her roster entry before the friends screen offers
        // to show it.
        await("ann publishes", () -> ann.chat.publishLocation(48.85, 2.35));
        await("ann's location", () -> annHere.getLocation() != null);

        // The controller is kept so it can be handed to assertLeavesTheBus at the end.
        ActivityController<ProfileActivity> friends = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity profile = friends.get();
        GridView grid = (GridView) profile.findViewById(R.id.profile_grid);
        assertEquals(1, cells(grid).getCount());
        View cell = cell(grid, 0);
        assertEquals("Ann Abbott", text(cell, R.id.friend_cell_text));

        cell.findViewById(R.id.friend_cell_chat_button).performClick();
        Intent chat = started(profile, ChatActivity.class);
        // ME and BUDDY are compared by uid, not by identity, since they come back out of the
        // intent as parcelables.
        assertEquals(me.getUid(), ((LociUser) chat.getParcelableExtra("ME")).getUid());
        assertEquals(ann.me.getUid(), ((LociUser) chat.getParcelableExtra("BUDDY")).getUid());

        // The location button opens the map centred on the friend's last known position, checked
        // within a 1e-9 tolerance.
        cell.findViewById(R.id.friend_cell_location_button).performClick();
        MapSearchActivity map = launch(MapSearchActivity.class, started(profile, MapSearchActivity.class));
        MapFragment fragment = (MapFragment) map.getFragmentManager().findFragmentById(R.id.map);
        assertEquals(48.85, fragment.getMap().getCameraPosition().target.latitude, 1e-9);
        assertEquals(2.35, fragment.getMap().getCameraPosition().target.longitude, 1e-9);

        // The header buttons are checked only for the screen each one starts.
        profile.findViewById(R.id.profile_header_requests).performClick();
        started(profile, PendingRequestsActivity.class);
        profile.findViewById(R.id.profile_header_invite).performClick();
        started(profile, InviteFriendsActivity.class);
        assertLeavesTheBus(friends);
    }

    @Test
    public void requestsAreNotFriendsAndAcceptingMakesBothFriends() throws Exception {
        Peer ann = signedInWithPeer("Ann Abbott");
        LociUser annHere = requestFrom(ann);
        // recorder joins Ann's bus after her request is pending, so the first event it gets is the
        // acceptance.
        ann.bus.register(recorder);

        ProfileActivity profile = launch(ProfileActivity.class);
        GridView friends = (GridView) profile.findViewById(R.id.profile_grid);
        // A pending request is not a friend: the grid is empty and the empty-screen message shows
        // instead.
        assertEquals(0, cells(friends).getCount());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.empty_screen_layout).getVisibility());
        assertEquals("You have no friends. Why not invite some to Loci!", text(profile.getWindow().getDecorView(), R.id.empty_screen_text));

        profile.findViewById(R.id.profile_header_requests).performClick();
        PendingRequestsActivity requests = launch(PendingRequestsActivity.class, started(profile, PendingRequestsActivity.class));
        GridView grid = (GridView) requests.findViewById(R.id.request_grid);
        assertEquals(1, cells(grid).getCount());
        View cell = cell(grid, 0);
        assertEquals("Ann Abbott", text(cell, R.id.friend_cell_text));
        // On the requests grid this button accepts, and the cell leaves the grid at once.
        cell.findViewById(R.id.friend_cell_location_button).performClick();
        assertEquals(0, cells(grid).getCount());

        await("both are friends", () -> annHere.getFriendStatus() == FriendStatus.FRIEND
                && ann.chat.getRoster().getUser(me.getJid()).getFriendStatus() == FriendStatus.FRIEND);
        await("ann hears that her request was accepted", () -> !events.isEmpty());
        assertEquals(me.getJid(), ((FriendRequestAcceptedEvent) events.get(0)).getUser().getJid());
    }

    @Test
    public void rejectingDropsTheRequest() throws Exception {
        Peer ann = signedInWithPeer("Ann Abbott");
        LociUser annHere = requestFrom(ann);

        PendingRequestsActivity requests = launch(PendingRequestsActivity.class);
        GridView grid = (GridView) requests.findViewById(R.id.request_grid);
        // On the requests grid this button rejects, and Ann's entry drops to NOT_FRIEND.
        cell(grid, 0).findViewById(R.id.friend_cell_chat_button).performClick();
        assertEquals(0, cells(grid).getCount());
        assertEquals(FriendStatus.NOT_FRIEND, annHere.getFriendStatus());

        final boolean[] down = new boolean[1];
        graph(Bus.class).register(new Object() {
            @Subscribe public void on(DisconnectedEvent e) { down[0] = true; }
        });
        // Reconnecting reloads the roster, which shows the rejection held beyond the local state.
        chat().disconnect();
        await("disconnected", () -> down[0]);
        connect(chat(), graph(Bus.class));
        requests = launch(PendingRequestsActivity.class);
        assertEquals(0, cells((GridView) requests.findViewById(R.id.request_grid)).getCount());
        assertEquals("You don't have any pending requests.", text(requests.getWindow().getDecorView(), R.id.empty_screen_text));
        // After the reload the entry may be absent or not a friend; only "not a friend" is
        // required.
        assertTrue(status(ann.me) != FriendStatus.FRIEND);
    }

    @Test
    public void inviteListsUsersNotYetFriendsThenEveryContact() throws Exception {
        Peer ann = signedInWithPeer("Ann Abbott");
        Peer bob = new Peer("Bob Bishop").connect();
        final LociUser bobHere = requestFrom(bob);
        chat().acceptFriendRequest(bobHere);
        await("bob is a friend", () -> bobHere.getFriendStatus() == FriendStatus.FRIEND);
        // Contacts answers for the contacts authority. Ann and Bob are listed under their users'
        // phone numbers, and Zoe under a number no user has.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY).get().rows = new String[][] {
            {"Ann", ann.me.getPhoneNumber()}, {"Bob", bob.me.getPhoneNumber()}, {"Zoe", "+44 20 7946 0000"}};
        ann.bus.register(recorder);

        InviteFriendsActivity invite = launch(InviteFriendsActivity.class);
        final ListView list = (ListView) invite.findViewById(R.id.invite_friends_listview);
        await("the list", () -> list.getAdapter() != null);
        ListAdapter rows = list.getAdapter();
        // Worked count: Ann as a user not yet a friend (Bob is a friend, so he is left out), a
        // disabled row between the two parts, then all three contacts: 1 + 1 + 3 = 5.
        assertEquals(5, rows.getCount());
        assertEquals("Ann Abbott", text(rows.getView(0, null, list), R.id.invite_row_name_textview));
        assertEquals(false, rows.isEnabled(1));
        assertEquals("Ann", text(rows.getView(2, null, list), R.id.invite_row_name_textview));
        assertEquals("Zoe", text(rows.getView(4, null, list), R.id.invite_row_name_textview));

        // On a user row the action sends a friend request, shows a toast, and Ann's bus receives
        // the app user's request.
        rows.getView(0, null, list).findViewById(R.id.invite_row_action_button).performClick();
        assertEquals("Friend request sent!", ShadowToast.getTextOfLatestToast());
        await("ann gets the request", () -> !events.isEmpty());
        assertEquals(me.getJid(), ((FriendRequestReceivedEvent) events.get(0)).getUser().getJid());

        // On a contact row the action starts an sms: ACTION_VIEW intent with the number as
        // scheme-specific part and the invite text in sms_body.
        rows.getView(4, null, list).findViewById(R.id.invite_row_action_button).performClick();
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms", sms.getData().getScheme());
        assertEquals("+44 20 7946 0000", sms.getData().getSchemeSpecificPart());
        assertEquals("Hey! Check out Loci - http://invite.example", sms.getStringExtra("sms_body"));
    }

    @Test
    public void aFailedLookupStillListsTheAddressBookAndSaysWhy() throws Exception {
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY).get().rows = new String[][] {
            {"Zoe", "+44 20 7946 0000"}};
        // No session: the server refuses the lookup.
        InviteFriendsActivity invite = launch(InviteFriendsActivity.class);
        // The failed lookup is reported in an error dialog, while the address book rows are still
        // listed.
        assertEquals("No valid session", awaitErrorDialog());
        ListView list = (ListView) invite.findViewById(R.id.invite_friends_listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Zoe", text(list.getAdapter().getView(0, null, list), R.id.invite_row_name_textview));
    }

    /** The address book, as the contacts provider answers the phone query. */
    public static class Contacts extends ContentProvider {
        /**
         * Public and set after the provider is created. The default empty array answers every
         * query with an empty cursor.
         */
        public String[][] rows = {};

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor takes whatever projection the caller passes. addRow needs one value per
            // column, so the two-value rows fit only a two-column query. Selection, args and order
            // are ignored, and rows come back in array order.
            MatrixCursor cursor = new MatrixCursor(columns);
            for (String[] row : rows) cursor.addRow(row);
            return cursor;
        }
        /**
         * The remaining operations change nothing and report no rows or type.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
