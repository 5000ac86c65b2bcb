/*
 * Builds the app-wide dependency graph at startup and turns chat and friend-request events from
 * the event bus into system notifications. onCreate creates the graph from AppModule, SDKModule
 * and ChatModule, injects the application's own Bus field and then registers for bus events. The
 * order matters because registering needs the injected Bus. Other classes reach the graph through
 * inject or getObjectGraph, and each subscriber builds a title and text and passes them with a
 * target activity to createNotification.
 */
package co.beldelio.android.app;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import co.beldelio.android.R;
import co.beldelio.android.activity.InboxActivity;
import co.beldelio.android.activity.PendingRequestsActivity;
import co.beldelio.android.activity.ProfileActivity;
import co.beldelio.android.sdk.chat.ChatModule;
import co.beldelio.android.sdk.chat.events.ChatEvent;
import co.beldelio.android.sdk.chat.events.FriendRequestAcceptedEvent;
import co.beldelio.android.sdk.chat.events.FriendRequestReceivedEvent;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import dagger.ObjectGraph;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class LociApplication extends Application {
    private ObjectGraph graph;

    @Inject Bus bus;

    public void onCreate() {
        super.onCreate();
        graph = ObjectGraph.create(getModules().toArray());
        inject(this);
        bus.register(this);
    }

    /**
     * Protected, so a subclass can override it to build the graph from different modules.
     */
    protected List<Object> getModules() {
        return Arrays.asList(new Object[] {new AppModule(this),
                new SDKModule(this),
                new ChatModule()});

    }

    public void inject(Object object) {
        graph.inject(object);
    }
    public ObjectGraph getObjectGraph() {
        return graph;
    }

    @Subscribe
    public void messageReceived(ChatEvent event) {
        ChatEvent.Type type = event.getType();
        // Only MESSAGE events raise a notification, titled with the sender's full name and opening
        // the inbox; other chat event types are ignored.
        switch (type) {
            case MESSAGE:
                String title = event.getFrom().getFullName();
                String message = event.getMessage().getText();
                createNotification(title, message, InboxActivity.class);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void requestReceived(FriendRequestReceivedEvent event) {
        String userName = event.getUser().getFullName();
        String message = userName + " sent you a friend request!";
        createNotification("Loci", message, PendingRequestsActivity.class);
    }

    @Subscribe
    public void requestAccepted(FriendRequestAcceptedEvent event) {
        String userName = event.getUser().getFullName();
        String message = userName + " accepted your friend request!";
        createNotification("Loci", message, ProfileActivity.class);
    }

    private void createNotification(String title, String message, Class destActivity) {
        // Auto-cancel removes the notification when it is tapped; the vibration pattern waits 2
        // ms, vibrates 100 ms, then pauses 50 ms.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.notification_icon_small)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setTicker(message)
                        .setVibrate(new long[] { 2, 100, 50 })
                        .setContentText(message);

        Intent resultIntent = new Intent(this, destActivity);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // The back stack is built from InboxActivity's declared parent activities, with the
        // destination screen placed on top.
        stackBuilder.addParentStack(InboxActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT updates an existing matching pending intent
        // instead of creating another.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id means each new notification replaces the one still shown instead of
        // stacking.
        mNotificationManager.notify(3123124, mBuilder.build());
    }
}
