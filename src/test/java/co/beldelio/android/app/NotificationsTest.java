package co.beldelio.android.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import co.beldelio.android.AppTestCase;
import co.beldelio.android.activity.InboxActivity;
import co.beldelio.android.activity.PendingRequestsActivity;
import co.beldelio.android.activity.ProfileActivity;
import co.beldelio.android.sdk.LociUser;
import co.beldelio.android.sdk.chat.events.ChatEvent;
import co.beldelio.android.sdk.chat.events.FriendRequestReceivedEvent;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * LociApplication's notifications for what a friend (a Peer) does over chat.
 */
public class NotificationsTest extends AppTestCase {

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

        omar.chat.sendTypingState(me, true);
        await("the typing event", () -> events.contains(ChatEvent.Type.COMPOSING));
        assertTrue(notifications().getAllNotifications().isEmpty());

        omar.chat.sendMessage(me, "Are you near the station?");
        Notification notification = awaitNotification("Are you near the station?");
        assertEquals("Omar Writer", shadowOf(notification).getContentTitle());
        assertEquals(InboxActivity.class.getName(), opens(notification));
    }

    @Test
    public void aFriendRequestAndItsAcceptanceNotifyAndOpenTheirScreens() throws Exception {
        LociUser me = signedInUser("Rhea Requested");
        Bus bus = graph(Bus.class);
        connect(chat(), bus);
        bus.register(new Object() {
            @Subscribe public void on(FriendRequestReceivedEvent e) { events.add(e.getUser()); }
        });
        Peer una = new Peer("Una Asker").connect();

        una.chat.sendFriendRequest(me);
        Notification received = awaitNotification("Una Asker sent you a friend request!");
        assertEquals(PendingRequestsActivity.class.getName(), opens(received));

        chat().acceptFriendRequest((LociUser) events.get(0));
        Notification accepted = awaitNotification("Una Asker accepted your friend request!");
        assertEquals(ProfileActivity.class.getName(), opens(accepted));
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The one notification shown, once it reads the given text. */
    private Notification awaitNotification(final String text) {
        await("the notification " + text, () -> notifications().size() == 1
                && text.equals(shadowOf(notifications().getAllNotifications().get(0)).getContentText()));
        return notifications().getAllNotifications().get(0);
    }

    /** The screen the notification opens: the last intent of its task stack. */
    private static String opens(Notification notification) {
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        return stack[stack.length - 1].getComponent().getClassName();
    }
}
