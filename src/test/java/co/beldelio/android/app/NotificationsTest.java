/*
 * Checks the notifications the app posts when a Peer acts over chat: a message, an incoming friend
 * request and an accepted request. For each it checks the text, the title and the screen the
 * notification opens. Each test signs in, connects chat to the app's bus, connects a Peer and has
 * it act. awaitNotification then polls the shadow NotificationManager until exactly one
 * notification with the expected text exists. opens and target read the intents saved in the
 * notification's PendingIntent. lookUp runs the invite screen with the peer in the address book,
 * so the app has looked that user up first.
 */
package co.beldelio.android.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import co.beldelio.android.AppTestCase;
import co.beldelio.android.R;
import co.beldelio.android.activity.InboxActivity;
import co.beldelio.android.activity.InviteFriendsActivity;
import co.beldelio.android.activity.MapSearchActivity;
import co.beldelio.android.activity.PendingRequestsActivity;
import co.beldelio.android.activity.ProfileActivity;
import co.beldelio.android.activity.SocialJobsTest;
import co.beldelio.android.sdk.LociUser;
import co.beldelio.android.sdk.chat.events.ChatEvent;
import co.beldelio.android.sdk.chat.events.FriendRequestReceivedEvent;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * LociApplication's notifications for what a friend (a Peer) does over chat.
 */
public class NotificationsTest extends AppTestCase {

    /**
     * Holds event types in the first test and users in the others, each filled by that test's
     * subscriber.
     */
    private final List<Object> events = new ArrayList<Object>();

    @Test
    public void aMessageNotifiesWithTheSendersNameAndOpensTheInboxButTypingDoesNot() throws Exception {
        LociUser me = signedInUser("Nell Notified");
        Bus bus = graph(Bus.class);
        connect(chat(), bus);
        bus.register(new Object() {
            @Subscribe public void on(ChatEvent e) { events.add(e.getType()); }
        });
        Peer omar = new Peer("Omar Writer").connect();

        // Typing arrives as a COMPOSING ChatEvent. Checking for no notification only after that
        // event is seen shows typing posts nothing, not that a notification is merely late.
        omar.chat.sendTypingState(me, true);
        await("the typing event", () -> events.contains(ChatEvent.Type.COMPOSING));
        assertTrue(notifications().getAllNotifications().isEmpty());

        omar.chat.sendMessage(me, "Are you near the station?");
        Notification notification = awaitNotification("Are you near the station?");
        assertEquals("Omar Writer", shadowOf(notification).getContentTitle());
        assertEquals(InboxActivity.class.getName(), opens(notification));
    }

    @Test
    public void aRequestFromAUserThatAddFriendsLookedUpNotifiesAndAcceptingItDoesNot() throws Exception {
        LociUser me = signedInUser("Rhea Requested");
        Bus bus = graph(Bus.class);
        connect(chat(), bus);
        bus.register(new Object() {
            @Subscribe public void on(FriendRequestReceivedEvent e) { events.add(e.getUser()); }
        });
        final Peer una = new Peer("Una Asker").connect();
        // The lookup runs before the request, and the map is launched so its friends badge can be
        // read.
        lookUp(una);
        MapSearchActivity map = launch(MapSearchActivity.class);

        una.chat.sendFriendRequest(me);
        Notification received = awaitNotification("Una Asker sent you a friend request!");
        assertEquals(PendingRequestsActivity.class.getName(), opens(received));
        // The badge counts the one pending request.
        assertEquals("1", ((TextView) map.findViewById(R.id.menu_firends_notif)).getText().toString());

        // The event carries the roster entry that acceptFriendRequest needs.
        final LociUser unaHere = (LociUser) events.get(0);
        chat().acceptFriendRequest(unaHere);
        await("both are friends", () -> unaHere.getFriendStatus() == LociUser.FriendStatus.FRIEND
                && una.chat.getRoster().getUser(me.getJid()).getFriendStatus() == LociUser.FriendStatus.FRIEND);
        // The one who accepted is told nothing more.
        awaitNotification("Una Asker sent you a friend request!");
    }

    @Test
    public void anAcceptedRequestNotifiesTheRequesterAndOpensFriends() throws Exception {
        signedInUser("Rhea Requester");
        connect(chat(), graph(Bus.class));
        Peer vic = new Peer("Vic Accepter").connect();
        vic.bus.register(new Object() {
            @Subscribe public void on(FriendRequestReceivedEvent e) { events.add(e.getUser()); }
        });
        ListView list = lookUp(vic);

        // Row 0 is the looked-up peer, and its action button sends the friend request.
        list.getAdapter().getView(0, null, list).findViewById(R.id.invite_row_action_button).performClick();
        await("vic gets the request", () -> !events.isEmpty());
        // Vic accepts using the user from his own event, and the app then notifies its requester.
        vic.chat.acceptFriendRequest((LociUser) events.get(0));
        Notification accepted = awaitNotification("Vic Accepter accepted your friend request!");
        assertEquals(ProfileActivity.class.getName(), opens(accepted));

        // Launching the friends screen from the notification's own intent shows Vic as the one
        // friend.
        ProfileActivity friends = launch(ProfileActivity.class, target(accepted));
        GridView grid = (GridView) friends.findViewById(R.id.profile_grid);
        ListAdapter cells = ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter();
        assertEquals(1, cells.getCount());
        assertEquals("Vic Accepter", text(cells.getView(0, null, grid), R.id.friend_cell_text));
    }

    /** Add friends, with the peer in the address book: the phone-book lookup caches the peer. */
    private ListView lookUp(Peer peer) {
        // Reuses the social tests' address book with a single row holding the peer's phone number.
        Robolectric.buildContentProvider(SocialJobsTest.Contacts.class).create(ContactsContract.AUTHORITY).get().rows =
                new String[][] {{"Peer", peer.me.getPhoneNumber()}};
        final ListView list = (ListView) launch(InviteFriendsActivity.class).findViewById(R.id.invite_friends_listview);
        // A non-empty adapter means the lookup has answered.
        await("the looked-up user", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The one notification shown, once it reads the given text. */
    private Notification awaitNotification(final String text) {
        // Requiring exactly one notification makes a repeat call after further actions prove
        // nothing more was posted. A replacement would change the text and fail the match.
        await("the notification " + text, () -> notifications().size() == 1
                && text.equals(shadowOf(notifications().getAllNotifications().get(0)).getContentText()));
        return notifications().getAllNotifications().get(0);
    }

    /** The screen the notification opens. */
    private static String opens(Notification notification) {
        // The class name of the screen that the target intent names.
        return target(notification).getComponent().getClassName();
    }

    /** The last intent of the notification's task stack. */
    private static Intent target(Notification notification) {
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        // The last intent of the stack is the screen shown on top; earlier ones form its back
        // stack.
        return stack[stack.length - 1];
    }
}
