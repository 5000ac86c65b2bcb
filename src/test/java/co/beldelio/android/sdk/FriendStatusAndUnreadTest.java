/*
 * Tests the rules under the friends and chat screens. The first test follows the friend status
 * each side reads from its roster as a request is sent and accepted, and across reconnects that
 * reload the roster. The second counts unread messages per sender and in total, and checks the
 * last message and history order. reconnect waits for the DisconnectedEvent before connecting
 * again. tick keeps message timestamps apart so history order is fixed.
 */
package co.beldelio.android.sdk;

import android.database.Cursor;

import co.beldelio.android.AppTestCase;
import co.beldelio.android.sdk.LociUser.FriendStatus;
import co.beldelio.android.sdk.chat.ChatMessage;
import co.beldelio.android.sdk.chat.events.DisconnectedEvent;

import com.squareup.otto.Subscribe;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The rules under the friends and chat screens: the friend status each side reads from its
 * roster as the subscription states change and across reconnects, and the unread counts and last
 * message kept in the chat history.
 */
public class FriendStatusAndUnreadTest extends AppTestCase {

    private static FriendStatus status(Peer at, Peer of) {
        LociUser user = at.chat.getRoster().getUser(of.me.getJid());
        // Null when the roster has no entry for that user.
        return user == null ? null : user.getFriendStatus();
    }

    private void reconnect(Peer peer) {
        // A one-element array lets the subscriber set a flag that the polled lambda reads.
        final boolean[] down = new boolean[1];
        Object listener = new Object() {
            @Subscribe public void on(DisconnectedEvent e) { down[0] = true; }
        };
        peer.bus.register(listener);
        peer.chat.disconnect();
        await("disconnected", () -> down[0]);
        // Unregistering first keeps this listener from counting later disconnects.
        peer.bus.unregister(listener);
        peer.connect();
    }

    @Test
    public void rosterStatusesFollowSubscriptionStates() throws Exception {
        final Peer ann = new Peer("Ann Abbott").connect();
        final Peer bob = new Peer("Bob Bishop");
        // The request goes out while Bob is offline, and he receives it once he connects.
        ann.chat.sendFriendRequest(bob.me);
        bob.connect();
        await("bob holds ann's request", () -> status(bob, ann) == FriendStatus.FRIEND_REQUEST_RECEIVED);

        // After a reconnect, Ann's reloaded roster shows her request as sent.
        reconnect(ann);
        assertEquals(FriendStatus.FRIEND_REQUEST_SENT, status(ann, bob));

        bob.chat.acceptFriendRequest(bob.chat.getRoster().getUser(ann.me.getJid()));
        await("friends", () -> status(bob, ann) == FriendStatus.FRIEND && status(ann, bob) == FriendStatus.FRIEND);

        // Both sides reconnect, so FRIEND has to come from the stored subscriptions, not from the
        // live state.
        reconnect(ann);
        reconnect(bob);
        assertEquals(FriendStatus.FRIEND, status(ann, bob));
        assertEquals(FriendStatus.FRIEND, status(bob, ann));
    }

    @Test
    public void unreadCountsOnlyDeliveredMessagesPerSender() throws Exception {
        final Peer bob = new Peer("Bob Bishop").connect();
        Peer ann = new Peer("Ann Abbott").connect();
        Peer carl = new Peer("Carl Cole").connect();
        ann.chat.sendMessage(bob.me, "One");
        await("one", () -> bob.chat.getTotalUnreadMessageCount() == 1);
        // After a reconnect Ann's chat with Bob goes over the new connection.
        reconnect(ann);
        // Without the tick, "Two" could share a millisecond with "One" and their order would be
        // undefined.
        tick();
        ann.chat.sendMessage(bob.me, "Two");
        carl.chat.sendMessage(bob.me, "Hi Bob");
        // Three unread: "One" and "Two" from Ann, and "Hi Bob" from Carl.
        await("three", () -> bob.chat.getTotalUnreadMessageCount() == 3);

        LociUser annAtBob = bob.chat.getRoster().getUser(ann.me.getJid());
        // The tick makes "Reply" the latest message in Bob's history with Ann.
        tick();
        bob.chat.sendMessage(annAtBob, "Reply");
        assertEquals("Reply", bob.chat.getLastMessage(annAtBob).getText());
        // Bob's own reply is not unread: Ann's count stays 2, Carl's 1, total 3.
        assertEquals(2, bob.chat.getUnreadMessageCount(annAtBob));
        assertEquals(1, bob.chat.getUnreadMessageCount(bob.chat.getRoster().getUser(carl.me.getJid())));
        assertEquals(3, bob.chat.getTotalUnreadMessageCount());

        Cursor history = bob.chat.getChatHistory(annAtBob);
        // History runs oldest first, so the first row is "One" and the last is "Reply".
        history.moveToFirst();
        ChatMessage first = bob.chat.cursorToChatMessage(history);
        history.moveToLast();
        assertEquals("Reply", bob.chat.cursorToChatMessage(history).getText());
        history.close();
        assertEquals("One", first.getText());
        // Marking "One" read lowers Ann's count from 2 to 1 and the total from 3 to 2.
        bob.chat.markAsRead(first);
        assertEquals(1, bob.chat.getUnreadMessageCount(annAtBob));
        assertEquals(2, bob.chat.getTotalUnreadMessageCount());
    }

    /**
     * Waits until the wall clock, which dates each message as it is stored, has passed the
     * millisecond in which the last message was stored, so that the next one is dated later.
     */
    private static void tick() {
        final long last = System.currentTimeMillis();
        // Strictly greater means at least one millisecond has passed since the last message was
        // stored.
        await("the wall clock to move on", () -> System.currentTimeMillis() > last);
    }
}
