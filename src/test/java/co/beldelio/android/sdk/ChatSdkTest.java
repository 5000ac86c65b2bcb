/*
 * Two Peer users, each with their own SDK, chat client and bus, exchange a friend request, an
 * acceptance, a message and a location update. recorder captures what arrives on Bob's bus. Each
 * step removes the event it has checked, so the next await waits for a fresh event at index 0.
 */
package co.beldelio.android.sdk;

import co.beldelio.android.AppTestCase;
import co.beldelio.android.sdk.chat.ChatMessage;
import co.beldelio.android.sdk.chat.events.ChatEvent;
import co.beldelio.android.sdk.chat.events.FriendLocationUpdateEvent;
import co.beldelio.android.sdk.chat.events.FriendRequestReceivedEvent;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Two signed-up users, each with the app's LociSDK and LociChat, against the stand-in servers.
 */
public class ChatSdkTest extends AppTestCase {

    private final List<Object> events = new ArrayList<Object>();

    private final Object recorder = new Object() {
        @Subscribe public void on(FriendRequestReceivedEvent e) { events.add(e); }
        @Subscribe public void on(ChatEvent e) { events.add(e); }
        @Subscribe public void on(FriendLocationUpdateEvent e) { events.add(e); }
    };

    @Test
    public void friendRequestMessageAndLocationPassBetweenTwoUsers() throws Exception {
        final Peer bob = new Peer("Bob Bishop").connect();
        // Ann's address holds Bob's whole, and her presence is still hers, not his own.
        Peer ann = new Peer("Ann Abbott", "ann." + bob.me.getEmail()).connect();
        // Registered before anything is sent, so no event is missed.
        bob.bus.register(recorder);

        ann.chat.sendFriendRequest(bob.me);
        await("the friend request", () -> !events.isEmpty());
        // Removing the event empties the list again, so the next await waits for the message.
        final LociUser annAtBob = ((FriendRequestReceivedEvent) events.remove(0)).getUser();
        assertEquals(ann.me.getJid(), annAtBob.getJid());
        assertEquals(LociUser.FriendStatus.FRIEND_REQUEST_RECEIVED, annAtBob.getFriendStatus());

        bob.chat.acceptFriendRequest(annAtBob);
        await("both are friends", () -> annAtBob.getFriendStatus() == LociUser.FriendStatus.FRIEND
                && ann.chat.getRoster().getUser(bob.me.getJid()).getFriendStatus() == LociUser.FriendStatus.FRIEND);

        // Ann sends to her own roster entry for Bob, now a friend.
        ann.chat.sendMessage(ann.chat.getRoster().getUser(bob.me.getJid()), "Hello Bob");
        await("the message", () -> !events.isEmpty());
        ChatEvent message = (ChatEvent) events.remove(0);
        assertEquals(ChatEvent.Type.MESSAGE, message.getType());
        assertEquals("Hello Bob", message.getMessage().getText());
        assertEquals(ChatMessage.Status.DELIVERED, message.getMessage().getStatus());
        // The delivered message counts as one unread for Ann at Bob's side.
        assertEquals(1, bob.chat.getUnreadMessageCount(annAtBob));

        await("ann publishes", () -> ann.chat.publishLocation(51.5, -0.12));
        // The location update must be the first event after the message, or this await never
        // succeeds.
        await("the location", () -> !events.isEmpty() && events.get(0) instanceof FriendLocationUpdateEvent);
        // annAtBob is updated in place by the incoming location.
        assertEquals(51.5, annAtBob.getLocation().getLatitude(), 1e-9);
        assertEquals(-0.12, annAtBob.getLocation().getLongitude(), 1e-9);
    }
}
