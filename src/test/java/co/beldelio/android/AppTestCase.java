/*
 * Gives the job tests a common base under Robolectric, against the server at STANDIN. App-wide
 * objects come through graph(), screens are driven with launch and started or awaitStarted, and
 * users are made with signUp, phone and Peer. Asynchronous work is waited for with await, which
 * keeps running the main looper. Before each test chatRecorder joins the app's bus; after each
 * test every chat is disconnected and Facebook state is cleared. Waiting helpers take results
 * through one-element arrays set by listeners or bus subscribers.
 */
package co.beldelio.android;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import co.beldelio.android.app.LociApplication;
import co.beldelio.android.sdk.LociSDK;
import co.beldelio.android.sdk.LociUser;
import co.beldelio.android.sdk.LociUserCache;
import co.beldelio.android.sdk.api.PhoneRequest;
import co.beldelio.android.sdk.api.SignUpRequest;
import co.beldelio.android.sdk.chat.LociChat;
import co.beldelio.android.sdk.chat.events.ChatErrorEvent;
import co.beldelio.android.sdk.chat.events.ConnectedEvent;
import co.beldelio.android.sdk.chat.events.DisconnectedEvent;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the job tests: the app as the manifest starts it, users made through the app's
 * own SDK against the stand-in program, and a second user (a Peer) with its own SDK and chat.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final String STANDIN = "http://" + System.getProperty("standin.host", "127.0.0.1") + ":8089";

    /**
     * Every Peer adds itself here so that disconnectChats can disconnect its chat.
     */
    private final List<Peer> peers = new ArrayList<Peer>();

    protected LociApplication app() {
        return (LociApplication) org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** An app-wide object as the map screen gets it injected (the graph serves only its injects). */
    protected <T> T graph(Class<T> type) {
        // Built with new rather than through Robolectric, so no lifecycle runs; it serves only as
        // an injection target.
        co.beldelio.android.activity.MapSearchActivity holder = new co.beldelio.android.activity.MapSearchActivity();
        app().inject(holder);
        try {
            // Returns the first declared field whose type is exactly the one asked for, so a field
            // of a subtype does not match; with none, IllegalArgumentException names the type.
            // Pairing register and unregister across separate graph(Bus.class) calls assumes the
            // graph returns the same bus each time.
            for (java.lang.reflect.Field field : holder.getClass().getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    return type.cast(field.get(holder));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        throw new IllegalArgumentException(type.getName());
    }

    protected LociSDK sdk() {
        return graph(LociSDK.class);
    }

    protected LociChat chat() {
        return graph(LociChat.class);
    }

    /** Whether the app's chat has answered its last connect (ConnectedEvent or ChatErrorEvent). */
    private final boolean[] chatAnswered = new boolean[1];

    private final Object chatRecorder = new Object() {
        @Subscribe public void on(ConnectedEvent e) { chatAnswered[0] = true; }
        @Subscribe public void on(ChatErrorEvent e) { chatAnswered[0] = true; }
    };

    @Before
    public void recordChatAnswers() {
        // Registered before the test body so that a connect started by a screen is heard.
        graph(Bus.class).register(chatRecorder);
    }

    @After
    public void disconnectChats() {
        final LociChat chat = chat();
        // A connect that a screen started may still be building its roster (Smack waits for it
        // for up to five seconds); its ConnectedEvent must arrive before this test ends.
        await("the chat to answer its connect", () -> chatAnswered[0] || !(chat.isConnected() || chat.isConnecting()));
        // The wait above ends at once when the chat is neither connected nor connecting, so tests
        // that never connect do not stall.
        disconnect(chat, graph(Bus.class));
        for (Peer peer : peers) disconnect(peer.chat, peer.bus);
        // Clears Facebook state so none carries into the next test, then idles to run what the
        // disconnects posted.
        com.facebook.Session.setActiveSession(null);
        com.facebook.Session.setStandInAccessToken(null);
        idle();
    }

    protected static void idle() {
        // Runs every task already queued on the main looper. Callbacks posted from background
        // threads after this point are picked up on the next call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, failing after 20 seconds. */
    protected static void await(String what, Callable<Boolean> condition) {
        // Each pass runs the looper, checks the condition, and only then checks the deadline, so
        // the condition is always tested once more before failing. The 20 ms sleep lets background
        // requests progress between passes.
        long deadline = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                idle();
                if (Boolean.TRUE.equals(condition.call())) return;
                if (System.currentTimeMillis() > deadline) fail("timed out waiting for " + what);
                Thread.sleep(20);
            }
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The next activity that the given one started, checked against the expected screen. */
    protected static Intent started(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity takes the intent off the activity's queue, so each call sees the
        // next start; null means none was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the activity to start the expected screen. */
    protected static Intent awaitStarted(final Activity from, Class<? extends Activity> expected) {
        final Intent[] next = new Intent[1];
        // The intent is captured inside the condition itself, because a second
        // getNextStartedActivity call would already return the following start.
        await(expected.getSimpleName() + " started", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Destroys the screen as leaving it does; Otto then refuses to unregister it, as it holds it no more. */
    protected void assertLeavesTheBus(ActivityController<? extends Activity> screen) {
        screen.pause().stop().destroy();
        try {
            graph(Bus.class).unregister(screen.get());
        } catch (IllegalArgumentException released) {
            return;
        }
        fail(screen.get().getClass().getSimpleName() + " stays on the bus once destroyed");
    }

    /** The message of the error dialog, once one shows; the dialog is closed. */
    protected static String awaitErrorDialog() {
        // ProgressDialog is a subclass of AlertDialog, so it is excluded to keep a request's
        // spinner from being taken for the error. Requiring isShowing means a dialog this helper
        // already dismissed does not count, so each call waits for a new one.
        await("an error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    protected static String text(android.view.View view, int id) {
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }

    protected static String unique(String name) {
        // Example: "Ab Cd" becomes ab.cd. plus the first eight characters of a random UUID plus
        // @example.com, giving an unused address per run. Only spaces are replaced.
        return name.toLowerCase().replace(' ', '.') + "." + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    /** GET on the stand-in program, for what only a test may ask of it (the SMS outbox). */
    protected static String standin(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(STANDIN + path).openConnection();
            // Bodies of error responses (status 400 and up) are read from the error stream and
            // returned as well.
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            // The \A delimiter makes the whole body a single token; an empty body gives an empty
            // string.
            try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return s.hasNext() ? s.next() : "";
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected static String pinFor(String phoneNumber) throws Exception {
        // The number is URL-encoded, so a leading + is sent as %2B. The reply must be JSON with a
        // pin field.
        return new JSONObject(standin("/standin/outbox?phone=" + URLEncoder.encode(phoneNumber, "UTF-8"))).getString("pin");
    }

    /** Signs a new user up through the app's SDK; with a phone number it is also verified. */
    protected static LociUser signUp(LociSDK sdk, String fullName, String phoneNumber) throws Exception {
        return signUp(sdk, unique(fullName), fullName, phoneNumber);
    }

    protected static LociUser signUp(LociSDK sdk, String email, String fullName, String phoneNumber) throws Exception {
        final Object[] result = new Object[1];
        // The password is always secret, which later log-ins in the tests rely on. The listener
        // stores either the user or the error, and an error is rethrown on the test thread.
        sdk.signUp(email, "secret", fullName, new SignUpRequest.SignUpRequestListener() {
            public void onError(Exception e) { result[0] = e; }
            public void onSuccess(LociUser me) { result[0] = me; }
        });
        await("sign-up", () -> result[0] != null);
        if (result[0] instanceof Exception) throw (Exception) result[0];
        if (phoneNumber == null) return (LociUser) result[0];
        // With a number, this sets it, reads the PIN sent to it from the outbox, and verifies it.
        // It then reloads the profile so the returned user carries the number and its verified
        // state.
        phone(sdk, phoneNumber, null);
        phone(sdk, null, pinFor(phoneNumber));
        return profile(sdk);
    }

    /** The signed-in user's profile as the server has it now. */
    protected static LociUser profile(LociSDK sdk) {
        final LociUser[] me = new LociUser[1];
        sdk.getMe(true, new co.beldelio.android.sdk.api.UserRequest.UserRequestListener() {
            public void onSuccess(LociUser user) { me[0] = user; }
            public void onError(Exception error) { throw new AssertionError(error); }
        });
        await("the profile", () -> me[0] != null);
        return me[0];
    }

    /** Sets the phone number, or with a null number verifies the PIN, and waits for success. */
    protected static void phone(LociSDK sdk, String number, String pin) {
        final Object[] done = new Object[1];
        PhoneRequest.PhoneRequestListener listener = new PhoneRequest.PhoneRequestListener() {
            public void onError(Exception e) { done[0] = e; }
            public void onSuccess() { done[0] = Boolean.TRUE; }
        };
        // Exactly one of number and pin is used. On failure, the assertion shows the listener's
        // exception next to the expected TRUE.
        if (number != null) sdk.setPhoneNumber(number, listener); else sdk.verifyPhoneNumber(pin, listener);
        await("the phone request", () -> done[0] != null);
        assertEquals(Boolean.TRUE, done[0]);
    }

    /** The app's own user, signed up and verified, with the session stored as the app keeps it. */
    protected LociUser signedInUser(String fullName) throws Exception {
        // The part after +4477 lies between 10000000 and 99999998, giving a random eight-digit
        // number per run.
        return signUp(sdk(), fullName, "+4477" + (10000000 + (int) (Math.random() * 89999999)));
    }

    protected void connect(LociChat chat, Bus bus) {
        final boolean[] connected = new boolean[1];
        Object subscriber = new Object() {
            @Subscribe public void on(ConnectedEvent e) { connected[0] = true; }
        };
        // The subscriber is registered before connect so that a quickly posted ConnectedEvent is
        // not missed, and it is removed afterwards.
        bus.register(subscriber);
        chat.connect();
        await("chat connected", () -> connected[0]);
        bus.unregister(subscriber);
    }

    /** Disconnects a chat and waits for it, so that no connection outlives its test. */
    private void disconnect(LociChat chat, Bus bus) {
        final boolean[] done = new boolean[1];
        Object subscriber = new Object() {
            @Subscribe public void on(DisconnectedEvent e) { done[0] = true; }
        };
        bus.register(subscriber);
        chat.disconnect();
        await("chat disconnected", () -> done[0]);
        bus.unregister(subscriber);
    }

    /**
     * A second user on this device, with its own SDK, bus and chat over a context that keeps
     * its own preferences and chat history.
     */
    protected class Peer {
        public final Bus bus = new Bus();
        public final LociSDK sdk;
        public final LociChat chat;
        public final LociUser me;

        public Peer(String fullName) throws Exception {
            this(fullName, unique(fullName));
        }

        public Peer(String fullName, String email) throws Exception {
            // The random prefix renames every preferences file and database opened through this
            // context. This keeps the peer's data apart from the app's and from other peers'.
            final String prefix = "peer-" + UUID.randomUUID() + "-";
            Context context = new ContextWrapper(app()) {
                @Override public SharedPreferences getSharedPreferences(String name, int mode) {
                    return super.getSharedPreferences(prefix + name, mode);
                }
                @Override public File getDatabasePath(String name) {
                    return super.getDatabasePath(prefix + name);
                }
                // Returning the wrapper keeps the prefixing in place for code that asks this
                // context for its application context.
                @Override public Context getApplicationContext() {
                    return this;
                }
            };
            // The SDK comes first because signUp runs on it and the chat is built over it. Peer
            // numbers use +4478, apart from signedInUser's +4477.
            sdk = new LociSDK(context, new LociUserCache(), bus);
            me = signUp(sdk, email, fullName, "+4478" + (10000000 + (int) (Math.random() * 89999999)));
            chat = new LociChat(context, bus, sdk);
            // The peer is listed only after sign-up succeeded, so a failed constructor leaves
            // nothing to disconnect.
            peers.add(this);
        }

        public Peer connect() {
            AppTestCase.this.connect(chat, bus);
            return this;
        }
    }
}
