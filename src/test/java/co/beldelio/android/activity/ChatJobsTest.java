/*
 * Drives the inbox and chat screens under Robolectric against live chat connections. friend()
 * makes a peer the app user's friend, and says() has a peer send one message. Both block until the
 * app's roster or unread count shows the peer's action, so each test must set me and connect chat
 * before calling them. The tests then read list adapters, row views and started intents to check
 * row order, bold unread rows, read status and the typing header. atAnn records, in arrival order,
 * the chat event types a peer's bus delivers, so a test can assert the exact sequence that peer
 * saw.
 */
package co.beldelio.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import co.beldelio.android.AppTestCase;
import co.beldelio.android.R;
import co.beldelio.android.sdk.LociUser;
import co.beldelio.android.sdk.LociUser.FriendStatus;
import co.beldelio.android.sdk.chat.ChatMessage;
import co.beldelio.android.sdk.chat.events.ChatEvent;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 17 and 18: the inbox and the chat screen, between the app's user and friends who write
 * from their own chat connections.
 */
public class ChatJobsTest extends AppTestCase {

    /**
     * JUnit makes a new test instance for each test method, so recorded sequences never carry over
     * between tests.
     */
    private final List<ChatEvent.Type> atAnn = new ArrayList<ChatEvent.Type>();

    /**
     * Set at the start of each test; friend() and says() look up roster entries by this user's
     * JID, so calling them before it is set throws on the null user.
     */
    private LociUser me;

    /** The peer as the app's friend, both connected; returns the peer as the app's roster holds it. */
    private LociUser friend(final Peer peer) {
        // The request travels from the peer to the app; the null check comes first because the
        // app's roster has no entry for the peer until the request arrives, and reading its status
        // earlier would throw.
        peer.chat.sendFriendRequest(me);
        await("the request", () -> chat().getRoster().getUser(peer.me.getJid()) != null
                && chat().getRoster().getUser(peer.me.getJid()).getFriendStatus() == FriendStatus.FRIEND_REQUEST_RECEIVED);
        final LociUser user = chat().getRoster().getUser(peer.me.getJid());
        // The app accepts, and the wait covers both rosters because the peer learns of the
        // acceptance over its own connection, later than the app's side.
        chat().acceptFriendRequest(user);
        await("friends", () -> user.getFriendStatus() == FriendStatus.FRIEND
                && peer.chat.getRoster().getUser(me.getJid()).getFriendStatus() == FriendStatus.FRIEND);
        return user;
    }

    private void says(final Peer peer, String text) {
        // The unread total is read before sending and the wait checks for exactly one more. This
        // needs no other message in flight: with two arriving, the count could pass straight to
        // before + 2.
        final int before = chat().getTotalUnreadMessageCount();
        // The peer addresses the app's user through its own roster entry, which exists only once
        // friend() has run for this peer.
        peer.chat.sendMessage(peer.chat.getRoster().getUser(me.getJid()), text);
        await("the message", () -> chat().getTotalUnreadMessageCount() == before + 1);
    }


    private String row(ListView list, int position) {
        // The adapter item is cast to a Cursor, so this works only on a cursor-backed list such as
        // the chat screen's; the app's chat turns the row into a message and returns its text.
        return chat().cursorToChatMessage((Cursor) list.getAdapter().getItem(position)).getText();
    }

    private static boolean bold(View row) {
        TextView name = (TextView) row.findViewById(R.id.inbox_row_name);
        // A null typeface counts as not bold; otherwise only the BOLD bit of the style is tested,
        // so a bold italic name also passes.
        return name.getTypeface() != null && (name.getTypeface().getStyle() & Typeface.BOLD) != 0;
    }

    @Test
    public void inboxListsConversationsNewestFirstAndOpensTheChat() throws Exception {
        me = signedInUser("Mia Moss");
        connect(chat(), graph(Bus.class));
        Peer ann = new Peer("Ann Abbott").connect();
        Peer bob = new Peer("Bob Bishop").connect();
        LociUser annHere = friend(ann);
        friend(bob);

        // setup() runs create, start and resume; the controller is kept so the inbox can be paused
        // and resumed later in the test.
        ActivityController<InboxActivity> controller = Robolectric.buildActivity(InboxActivity.class).setup();
        InboxActivity inbox = controller.get();
        final ListView list = (ListView) inbox.findViewById(R.id.inbox_listview);
        // Friendships exist but no message has been sent yet, so the inbox has no rows and shows
        // its empty screen.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.empty_screen_layout).getVisibility());
        assertEquals("No message history", text(inbox.getWindow().getDecorView(), R.id.empty_screen_text));

        // The first peer writes before the second; with conversations newest first, the second
        // peer is row 0 and the first peer row 1.
        says(ann, "Hello from Ann");
        says(bob, "Hello from Bob");
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        assertEquals(View.GONE, inbox.findViewById(R.id.empty_screen_layout).getVisibility());
        assertEquals("Bob Bishop", text(rows.getView(0, null, list), R.id.inbox_row_name));
        assertEquals("Hello from Ann", text(rows.getView(1, null, list), R.id.inbox_message));
        // Row 1 is bold because its message has not been read yet.
        assertTrue(bold(rows.getView(1, null, list)));

        // The click starts ChatActivity with BUDDY and ME extras; Robolectric only records started
        // intents, so the test launches the chat itself from the recorded intent.
        rows.getView(1, null, list).performClick();
        Intent intent = started(inbox, ChatActivity.class);
        assertEquals(ann.me.getUid(), ((LociUser) intent.getParcelableExtra("BUDDY")).getUid());
        assertEquals(me.getUid(), ((LociUser) intent.getParcelableExtra("ME")).getUid());
        launch(ChatActivity.class, intent);
        // Opening the conversation marks its messages read, leaving zero unread for that friend.
        assertEquals(0, chat().getUnreadMessageCount(annHere));

        // Pausing and resuming makes the inbox reload, so the adapter is fetched again; the opened
        // conversation is no longer bold while the other, still unread, stays bold.
        controller.pause().resume();
        rows = list.getAdapter();
        assertFalse(bold(rows.getView(1, null, list)));
        assertTrue(bold(rows.getView(0, null, list)));
        assertLeavesTheBus(controller);
    }

    @Test
    public void chatShowsHistorySendsReceivesAndTyping() throws Exception {
        me = signedInUser("Mia Moss");
        connect(chat(), graph(Bus.class));
        Peer ann = new Peer("Ann Abbott").connect();
        LociUser annHere = friend(ann);
        // The peer's own roster entry for the app's user, used later for the peer's typing state
        // and reply.
        LociUser meAtAnn = ann.chat.getRoster().getUser(me.getJid());
        // The subscriber is registered after the friendship, so atAnn holds only the events that
        // follow.
        ann.bus.register(new Object() {
            @Subscribe public void on(ChatEvent e) { atAnn.add(e.getType()); }
        });
        // One unread message exists before the chat opens, so the screen must show it as history
        // and clear the unread total.
        says(ann, "First");

        ProfileActivity profile = launch(ProfileActivity.class);
        GridView grid = (GridView) profile.findViewById(R.id.profile_grid);
        ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getView(0, null, grid)
                .findViewById(R.id.friend_cell_chat_button).performClick();
        // The intent the profile cell started opens the chat screen for that friend.
        ActivityController<ChatActivity> chatScreen = Robolectric.buildActivity(ChatActivity.class, started(profile, ChatActivity.class)).setup();
        ChatActivity screen = chatScreen.get();
        final ListView list = (ListView) screen.findViewById(R.id.chat_listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, chat().getTotalUnreadMessageCount());

        ((EditText) screen.findViewById(R.id.chat_edittext)).setText("Hello Ann");
        // Text in the field alone sends a composing state to the peer; nothing is sent as a
        // message yet.
        await("ann sees typing", () -> atAnn.contains(ChatEvent.Type.COMPOSING));
        // 4900 ms of looper time pass before sending; the exact-sequence assert below proves no
        // paused state reached the peer within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        screen.findViewById(R.id.chat_send).performClick();
        await("ann gets the message", () -> atAnn.contains(ChatEvent.Type.MESSAGE));
        // The peer saw composing, then the message, with nothing in between.
        assertEquals(List.of(ChatEvent.Type.COMPOSING, ChatEvent.Type.MESSAGE), atAnn);
        // Five more seconds after sending lead the chat to send the peer a paused state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await("ann sees typing stop", () -> atAnn.contains(ChatEvent.Type.PAUSED));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("First", row(list, 0));
        assertEquals("Hello Ann", row(list, 1));

        // Now the peer types, and the app's chat header must show a status.
        ann.chat.sendTypingState(meAtAnn, true);
        final TextView status = (TextView) screen.findViewById(R.id.header_status);
        await("typing shows", () -> status.getVisibility() == View.VISIBLE);
        // The header text is checked only after a further second of looper time has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("typing ...", status.getText().toString());

        // A reply while the conversation is on screen hides the typing status, adds a third row,
        // and is marked READ at once, keeping the unread total at zero.
        ann.chat.sendMessage(meAtAnn, "Third");
        await("the reply shows", () -> list.getAdapter().getCount() == 3);
        assertEquals(View.GONE, status.getVisibility());
        assertEquals("Third", row(list, 2));
        assertEquals(0, chat().getTotalUnreadMessageCount());
        assertEquals(ChatMessage.Status.READ, chat().getLastMessage(annHere).getStatus());
        assertLeavesTheBus(chatScreen);
    }
}
