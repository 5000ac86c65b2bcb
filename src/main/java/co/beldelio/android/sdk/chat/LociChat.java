/*
 * Runs the app's XMPP chat session on Smack: it logs in with the SDK user's JID and session id,
 * builds a local Roster of LociUser objects from the server roster, and turns incoming presence,
 * message and location packets into Otto bus events. Connection setup runs in an AsyncTask, and
 * the listeners fire on Smack threads and look up senders through getUser, which answers on the
 * main looper. ConnectedEvent is posted only once constructLociRoster has run, and isConnected
 * stays false until then. Chat messages are stored through ChatMessageDataSource, and a
 * LogoutEvent wipes history and the roster and then disconnects.
 */
package co.beldelio.android.sdk.chat;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import co.beldelio.android.app.ForApplication;
import co.beldelio.android.sdk.Constants;
import co.beldelio.android.sdk.LociSDK;
import co.beldelio.android.sdk.LociUser;
import co.beldelio.android.sdk.api.CancelableRequest;
import co.beldelio.android.sdk.api.UserRequest;
import co.beldelio.android.sdk.chat.events.ChatErrorEvent;
import co.beldelio.android.sdk.chat.events.ChatEvent;
import co.beldelio.android.sdk.chat.events.ConnectedEvent;
import co.beldelio.android.sdk.chat.events.DisconnectedEvent;
import co.beldelio.android.sdk.chat.events.FriendLocationUpdateEvent;
import co.beldelio.android.sdk.chat.events.FriendPresenceChangeEvent;
import co.beldelio.android.sdk.chat.events.FriendRequestAcceptedEvent;
import co.beldelio.android.sdk.chat.events.FriendRequestReceivedEvent;
import co.beldelio.android.sdk.events.LogoutEvent;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import junit.framework.Assert;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.caps.EntityCapsManager;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.ChatStateManager;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.pep.PEPListener;
import org.jivesoftware.smackx.pep.PEPManager;
import org.jivesoftware.smackx.pep.packet.PEPEvent;
import org.jivesoftware.smackx.pep.packet.UserLocation;
import org.jivesoftware.smackx.pep.packet.UserLocationEvent;
import org.jivesoftware.smackx.pep.provider.PEPProvider;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;

@Singleton
public class LociChat {

    private final Context context;

    private final Bus bus;

    /**
     * Local message store; it is opened during connect and closed in disconnect.
     */
    private final ChatMessageDataSource chatMessageDataSource;

    /**
     * Replaced on each connect and null until the first attempt, which is why isConnected and
     * disconnect check it for null.
     */
    private XMPPConnection connection;

    private final LociSDK sdk;

    /**
     * App-level roster of LociUser objects looked up by JID, kept apart from Smack's own roster;
     * getUser reads it first as a cache.
     */
    private final Roster roster = new Roster();

    /**
     * Set from sdk.getMe before the XMPP connection is built; presence and message handling read
     * it, so they depend on connect having reached that point.
     */
    private LociUser me;

    private CancelableRequest request;

    /**
     * Pending batch user fetch started by constructLociRoster, kept so that disconnect can cancel
     * it.
     */
    private CancelableRequest rosterFetchRequest;

    /**
     * JIDs of people who sent a subscribe before the Loci roster was built; constructLociRoster
     * fetches them together with the roster entries and marks them FRIEND_REQUEST_RECEIVED.
     */
    private final ArrayList<String> incomingSubscriptionRequestsForAccepting = new ArrayList<String>();

    /**
     * One Smack Chat per LociUser, filled by getChat for outgoing chats and by the chat manager
     * listener for incoming ones; as a HashMap it depends on LociUser equality and hashing.
     */
    private final Map<LociUser, Chat> chats = new HashMap<LociUser, Chat>();

    /**
     * True from connect() until the roster is built, an error occurs or disconnect runs; it stops
     * a second connect from starting while one is in progress.
     */
    private boolean connecting = false;

    /**
     * Set once per connection by constructLociRoster and cleared by connect and disconnect;
     * isConnected and the presence handling both depend on it.
     */
    private boolean constructedLociRoster = false;

    /**
     * Created per connection in connect; publishLocation checks it for null before publishing.
     */
    private PEPManager pepManager;

    /**
     * Registered on the bus in the constructor. On logout it deletes stored history, clears the
     * roster and disconnects as not user-initiated, so the DisconnectedEvent carries false.
     */
    private final Object LOGOUT_LISTENER = new Object() {
        @Subscribe
        public void onLogoutEvent(final LogoutEvent event) {
            chatMessageDataSource.deleteChatHistory();
            roster.clear(true);
            disconnect(false);
        }
    };

    /**
     * Receives every Presence packet, as filtered in connect. Available and unavailable become
     * presence-change events once the roster is built. A subscribe is auto-accepted when we
     * already follow the sender, and is otherwise queued or reported as a friend request. A
     * subscribed marks the sender as FRIEND.
     */
    private final PacketListener PRESENCE_PACKET_LISTENER = new PacketListener() {
        @Override
        public void processPacket(final Packet packet) throws SmackException.NotConnectedException {
            final Presence p = (Presence) packet; // incoming presence - from another
                                                  // person

            if (StringUtils.parseBareAddress(p.getFrom()).equals(me.getJid())) {
                // Presence from our own bare JID, whatever the resource, is ignored.
                return;
            }

            // parseName keeps only the local part, so "alice@host/phone" gives "alice", and
            // getUser is called with that value.
            final String jabberUser = StringUtils.parseName(p.getFrom());

            if (p.getType() == Presence.Type.available || p.getType() == Presence.Type.unavailable) {
                // Presence changes that come before the roster is built are dropped;
                // constructLociRoster sets each user's first presence from Smack's roster instead.
                if (!constructedLociRoster) {
                    return;
                }

                // postUserPresenceChange asserts it runs on the main thread, which getUser
                // guarantees by answering through the main looper.
                getUser(jabberUser, new UserRequest.UserRequestListener() {
                    @Override
                    public void onSuccess(final LociUser user) {
                        postUserPresenceChange(user);
                    }

                    @Override
                    public void onError(final Exception error) {
                        Log.e("locisdk", "error: " + error);
                    }
                });

            } else if (p.getType() == Presence.Type.subscribe) {

                final RosterEntry entry = connection.getRoster().getEntry(p.getFrom());

                // If we're already subscribed to this person's presence (ItemType.to),
                // we auto accept their request. Otherwise it's a new friend request.
                if (entry != null && entry.getType() == RosterPacket.ItemType.to) {
                    // auto accept
                    final Presence subscribed = new Presence(Presence.Type.subscribed);
                    // Answering subscribed grants them our presence, which completes the mutual
                    // subscription; no bus event is posted in this case.
                    subscribed.setTo(p.getFrom());
                    connection.sendPacket(subscribed);

                    Log.i("locisdk", "We are subscribed to " + jabberUser
                            + "'s presence. So we're auto accepting their subscription request");

                } else {
                    Log.i("locisdk", "We are not subscribed to " + jabberUser
                            + "'s presence. This is a new friend request");

                    // Before the roster is built the sender is only queued; the request surfaces
                    // when constructLociRoster fetches that user.
                    if (!constructedLociRoster) {
                        if (p.getType() == Presence.Type.subscribe) {
                            incomingSubscriptionRequestsForAccepting.add(p.getFrom());
                        } else if (p.getType() == Presence.Type.unsubscribe) {

                        }
                    } else {
                        getUser(jabberUser, new UserRequest.UserRequestListener() {
                            @Override
                            public void onSuccess(final LociUser user) {
                                if (p.getType() == Presence.Type.subscribe) {
                                    // The status is set before posting, so subscribers read
                                    // FRIEND_REQUEST_RECEIVED from the event's user.
                                    user.setFriendStatus(LociUser.FriendStatus.FRIEND_REQUEST_RECEIVED);
                                    bus.post(new FriendRequestReceivedEvent(user));
                                } else if (p.getType() == Presence.Type.unsubscribe) {
                                }
                            }

                            @Override
                            public void onError(final Exception error) {
                            }
                        });
                    }
                }
            } else if (p.getType() == Presence.Type.subscribed) {
                // The other person accepted our request for presence subscription
                // Read here, before the roster push that follows this presence updates the entry.
                final RosterEntry entry = connection.getRoster().getEntry(p.getFrom());

                getUser(jabberUser, new UserRequest.UserRequestListener() {
                    @Override
                    public void onSuccess(final LociUser user) {
                        user.setFriendStatus(LociUser.FriendStatus.FRIEND);

                        // FriendRequestAcceptedEvent is posted only if the entry did not yet grant
                        // them our presence ("none" or "to") when it came: we asked, they accepted.
                        // At the accepting side it reads "from" or "both" and only sets FRIEND.
                        if (entry.getType() == RosterPacket.ItemType.none || entry.getType() == RosterPacket.ItemType.to) {
                            bus.post(new FriendRequestAcceptedEvent(user));
                        }
                    }

                    @Override
                    public void onError(final Exception error) {
                    }
                });
            }
        }
    };

    /**
     * Smack adds entries when the roster loads after login. The first such callback builds the
     * Loci roster, and the flag makes later additions skip it. It runs on a Smack thread, which
     * constructLociRoster asserts.
     */
    private final RosterListener ROSTER_LISTENER = new RosterListener() {
        @Override
        public void entriesAdded(final Collection<String> strings) {
            if (!constructedLociRoster) {
                constructLociRoster();
            }
        }

        @Override
        public void presenceChanged(final Presence presence) {
        }

        @Override
        public void entriesUpdated(final Collection<String> strings) {
        }

        @Override
        public void entriesDeleted(final Collection<String> strings) {
        }
    };

    /**
     * Covers what the roster listener misses: a roster result with zero items adds no entries, so
     * entriesAdded never fires, and the empty Loci roster is built here instead.
     */
    private final PacketListener IQ_PACKET_LISTENER = new PacketListener() {
        @Override
        public void processPacket(final Packet packet) throws SmackException.NotConnectedException {
            if (!constructedLociRoster) {
                final IQ iq = (IQ) packet;

                if (iq.getType() == IQ.Type.RESULT &&
                        iq instanceof RosterPacket) {
                    final RosterPacket rosterPacket = (RosterPacket) iq;

                    if (rosterPacket.getRosterItemCount() == 0) {
                        constructLociRoster();
                    }
                }
            }
        }
    };

    /**
     * Chats that others start get the shared message listener and are cached by user, so later
     * sends to that user reuse the same Chat; chats created here are cached by getChat instead.
     */
    private final ChatManagerListener CHAT_MANAGER_LISTENER = new ChatManagerListener() {
        @Override
        public void chatCreated(final Chat chat, final boolean createdLocally) {
            if (!createdLocally) {
                chat.addMessageListener(MESSAGE_LISTENER);
                final String jabberUsername = StringUtils.parseName(chat.getParticipant());
                getUser(jabberUsername, new UserRequest.UserRequestListener() {
                    @Override
                    public void onSuccess(final LociUser user) {
                        chats.put(user, chat);
                    }

                    @Override
                    public void onError(final Exception error) {
                    }
                });
            }
        }
    };

    /**
     * Shared by every chat. A chat-type message becomes a ChatEvent. A chat-state extension named
     * paused or composing turns the event into a typing notice; otherwise it is a text message
     * that is stored as DELIVERED.
     */
    private final MessageListener MESSAGE_LISTENER = new MessageListener() {
        @Override
        public void processMessage(final Chat chat, final Message message) {
            final String jabberUsername = StringUtils.parseName(chat.getParticipant());
            getUser(jabberUsername, new UserRequest.UserRequestListener() {
                @Override
                public void onSuccess(final LociUser user) {
                    if (message.getType() == Message.Type.chat) {
                        ChatEvent.Type type = ChatEvent.Type.MESSAGE;
                        // Sender is the remote user and recipient is me; the timestamp is the
                        // local receive time.
                        ChatMessage msg = new ChatMessage(user, me, message.getBody(), new Date());

                        // When several state extensions are present, the last one wins: for
                        // example, [composing, paused] yields PAUSED.
                        for (final PacketExtension packetExtension : message.getExtensions()) {
                            final String name = packetExtension.getElementName();

                            if (name.equals("paused")) {
                                type = ChatEvent.Type.PAUSED;
                            } else if (name.equals("composing")) {
                                type = ChatEvent.Type.COMPOSING;
                            }
                        }

                        if (type == ChatEvent.Type.MESSAGE) {
                            // A text message without a body is dropped with no event and nothing
                            // saved.
                            if (msg.getText() == null) {
                                return;
                            }

                            msg.setStatus(ChatMessage.Status.DELIVERED);
                            chatMessageDataSource.saveChatMessage(msg);
                        }

                        // Typing notices are posted as well, with a ChatMessage that is not saved
                        // and whose text may be null.
                        bus.post(new ChatEvent(type, user, msg));
                    }
                }

                @Override
                public void onError(final Exception error) {
                    Log.e("locisdk", "error: " + error);
                }
            });
        }
    };

    /**
     * Receipts are only logged; the status of a sent message stays SENT here.
     */
    private final ReceiptReceivedListener RECEIPT_RECEIVED_LISTENER = new ReceiptReceivedListener() {
        @Override
        public void onReceiptReceived(final String fromJid, final String toJid, final String receiptId) {
            Log.i("locisdk", "Received receipt from " + fromJid + " for " + receiptId);
        }
    };

    /**
     * Handles PEP geoloc events. from goes to getUser unchanged, whereas the presence and message
     * paths pass only the local part.
     */
    private final PEPListener PEP_LISTENER = new PEPListener() {

        @Override
        public void eventReceived(final String from, final PEPEvent event) {

            if (event instanceof UserLocationEvent) {
                final UserLocationEvent locationEvent = (UserLocationEvent) event;

                getUser(from, new UserRequest.UserRequestListener() {
                    @Override
                    public void onSuccess(final LociUser user) {
                        // Location events about the local user are skipped, so only other users'
                        // positions are updated and posted.
                        if (!user.isMe()) {
                            // The provider string is only a label; only latitude and longitude are
                            // copied, so accuracy and time stay unset.
                            final Location location = new Location("locisdk");
                            location.setLatitude(locationEvent.getLocation().getLatitude());
                            location.setLongitude(locationEvent.getLocation().getLongitude());
                            user.setLocation(location);

                            bus.post(new FriendLocationUpdateEvent(user, locationEvent.getLocation().getLatitude(), locationEvent.getLocation().getLongitude()));
                        }
                    }

                    @Override
                    public void onError(final Exception error) {
                    }
                });

            }
        }
    };

    /**
     * SmackAndroid.init runs before any connection is built. The message store is created here but
     * opened only during connect.
     */
    @Inject
    public LociChat(@ForApplication final Context context,
                    final Bus bus,
                    final LociSDK sdk) {
        this.context = context;
        SmackAndroid.init(context);
        this.bus = bus;
        this.sdk = sdk;
        chatMessageDataSource = new ChatMessageDataSource(context);
        this.bus.register(LOGOUT_LISTENER);
    }

    /**
     * Fetches the current user first, then logs into XMPP with its JID and the SDK session id. A
     * call made while connecting does nothing, and a call made when already connected just posts
     * ConnectedEvent again.
     */
    public void connect() {
        if (!isConnected() && !connecting) {
            connecting = true;
            sdk.getMe(new UserRequest.UserRequestListener() {
                @Override
                public void onSuccess(final LociUser user) {
                    roster.setMe(user);
                    me = user;

                    // The SDK session id serves as the XMPP password.
                    connect(user.getJid(), sdk.getSessionId());
                }

                @Override
                public void onError(final Exception error) {
                    // false because no connection exists yet, so only the connecting flag is reset
                    // and a ChatErrorEvent is posted.
                    postError(error, false);
                }
            });
        } else if (isConnected()) {
            bus.post(new ConnectedEvent());
        }
    }

    /**
     * Clears per-connection state before a new connection, so stale roster data, chats and queued
     * requests do not carry over.
     */
    private void connect(final String username, final String password) {
        roster.clear(false);
        incomingSubscriptionRequestsForAccepting.clear();
        chats.clear();
        // Reset so that the next roster callback rebuilds the Loci roster for this new connection.
        constructedLociRoster = false;

        final AsyncTask<Void, Void, Exception> task = new AsyncTask<Void, Void, Exception>() {

            @Override
            protected Exception doInBackground(Void... v) {
                // Create a connection
                try {
                    // 5222 is the standard XMPP client port.
                    final ConnectionConfiguration conf = new ConnectionConfiguration(Constants.LOCI_CHAT_HOST, 5222, Constants.LOCI_CHAT_DOMAIN);

                    conf.setReconnectionAllowed(true);
                    // Loading the roster at login leads to ROSTER_LISTENER or IQ_PACKET_LISTENER,
                    // and that is what finally completes the connect.
                    conf.setRosterLoadedAtLogin(true);
                    conf.setSendPresence(true);
                    conf.setDebuggerEnabled(false);
                    conf.setCompressionEnabled(true);

                    connection = new XMPPTCPConnection(conf);

                    // ProviderManager registrations are global, so each connect registers the same
                    // receipt parsers again under the same keys.
                    ProviderManager.addExtensionProvider("received", "urn:xmpp:receipts", new DeliveryReceipt.Provider());
                    ProviderManager.addExtensionProvider("request", new DeliveryReceiptRequest().getNamespace(), new DeliveryReceiptRequest.Provider());


                    ServiceDiscoveryManager sdm = ServiceDiscoveryManager.getInstanceFor(connection);

                    // For location support.
                    sdm.addFeature("http://jabber.org/protocol/geoloc");
                    sdm.addFeature("http://jabber.org/protocol/geoloc+notify");

                    // For location support.
                    PEPProvider pepProvider = new PEPProvider();
                    // Geoloc items inside pubsub event messages are parsed into UserLocation,
                    // which PEPManager passes to PEP_LISTENER as a UserLocationEvent.
                    pepProvider.registerPEPParserExtension("http://jabber.org/protocol/geoloc", new UserLocation.Provider());
                    ProviderManager.addExtensionProvider("event", "http://jabber.org/protocol/pubsub#event", pepProvider);

                    pepManager = new PEPManager(connection);
                    pepManager.addPEPListener(PEP_LISTENER);

                    EntityCapsManager capsManager = EntityCapsManager.getInstanceFor(connection);
                    // Entity caps advertise the features added above, including geoloc+notify,
                    // which the server reads to decide whether to send location notifications.
                    capsManager.enableEntityCaps();
                    capsManager.updateLocalEntityCaps();

                    // Listeners are attached before connect and login so that no presence or
                    // roster result arriving during login is missed.
                    connection.addPacketListener(PRESENCE_PACKET_LISTENER, new PacketTypeFilter(Presence.class));
                    connection.addPacketListener(IQ_PACKET_LISTENER, new PacketTypeFilter(IQ.class));
                    connection.getRoster().addRosterListener(ROSTER_LISTENER);
                    // Manual mode leaves subscribe requests to PRESENCE_PACKET_LISTENER instead of
                    // Smack accepting or rejecting them.
                    connection.getRoster().setSubscriptionMode(org.jivesoftware.smack.Roster.SubscriptionMode.manual);

                    // Auto receipts answer incoming receipt requests on our behalf.
                    DeliveryReceiptManager.getInstanceFor(connection).setAutoReceiptsEnabled(true);
                    DeliveryReceiptManager.getInstanceFor(connection).addReceiptReceivedListener(RECEIPT_RECEIVED_LISTENER);

                    ChatManager.getInstanceFor(connection).addChatListener(CHAT_MANAGER_LISTENER);

                    // Opened before login: ConnectedEvent can come before onPostExecute runs.
                    chatMessageDataSource.open();

                    // Connect to the server
                    connection.connect();

                    // Now authenticate on the server
                    connection.login(username, password);
                } catch (final Exception error) {
                    return error;
                }
                return null;
            }

            @Override
            protected void onPostExecute(final Exception error) {
                if (error != null) {
                    postError(error, true);
                } else {
                    // On success connecting stays true; only constructLociRoster clears it and
                    // posts ConnectedEvent.
                    LociChat.this.onConnectedAndLoggedIn();
                }
            }
        };

        task.execute();
    }

    /**
     * Resets the connecting flag unless a full connection exists and tears the connection down if
     * asked. ChatErrorEvent is posted through the main looper because callers may be on background
     * threads.
     */
    private void postError(final Exception e, final boolean disconnect) {
        if (!isConnected()) {
            connecting = false;
        }

        if (disconnect) {
            disconnect(false);
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                bus.post(new ChatErrorEvent(e));
            }
        });
    }

    /**
     * Reads Smack's aggregated presence for the JID rather than the single packet that arrived,
     * and posts only on a real change. For example, a second available from another device while
     * the user is already ONLINE posts nothing.
     */
    private void postUserPresenceChange(final LociUser user) {
        Assert.assertTrue("Main Thread", isMainThread());

        final Presence bestPresence = connection.getRoster().getPresence(user.getJid());
        final LociUser.ChatPresence presence;

        if (bestPresence.isAvailable()) {
            presence = LociUser.ChatPresence.ONLINE;
        } else {
            presence = LociUser.ChatPresence.OFFLINE;
        }

        if (presence != user.getChatPresence()) {
            user.setChatPresence(presence);
            bus.post(new FriendPresenceChangeEvent(user));
        }
    }

    /**
     * Reached after login, but the connect counts as complete only once the roster is built; if
     * opening the store fails here, postError tears the connection down.
     */
    private void onConnectedAndLoggedIn() {

        Log.i("locisdk", "onConnectedAndLoggedIn()");

        try {
            chatMessageDataSource.open();
        } catch (final Exception e) {
            postError(e, true);
        }
    }

    private static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Builds the app roster once per connection from Smack's roster entries plus the queued
     * subscribe senders, fetches their profiles in one SDK call, then posts ConnectedEvent. The
     * asserts require a Smack thread, not the main one, and nothing happens unless the connection
     * is up.
     */
    private void constructLociRoster() {

        if (connection.isConnected()) {

            Log.i("locisdk", "constructLociRoster()");

            Assert.assertTrue(!isMainThread());
            Assert.assertTrue(!constructedLociRoster);

            // Set before the fetch, so a second roster callback during the request cannot start
            // another build; isConnected becomes true here, before the users are loaded.
            constructedLociRoster = true;
            connecting = false;

            final org.jivesoftware.smack.Roster roster = connection.getRoster();
            final HashSet<String> usernames = new HashSet<String>();

            for (final RosterEntry entry : roster.getEntries()) {
                usernames.add(entry.getUser());
            }

            usernames.addAll(incomingSubscriptionRequestsForAccepting);

            // With no entries and no queued requests there is nothing to fetch, so the connect
            // completes at once.
            if (usernames.size() == 0) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        bus.post(new ConnectedEvent());
                    }
                });
            } else {
                // The callback keeps its own copy, and the shared list is cleared for the next
                // connection.
                final ArrayList<String>  subscriptionRequestsForAccepting = new ArrayList<String>(incomingSubscriptionRequestsForAccepting);
                incomingSubscriptionRequestsForAccepting.clear();

                rosterFetchRequest = sdk.getUsers(usernames.toArray(new String[usernames.size()]), new UserRequest.UsersRequestListener() {
                    @Override
                    public void onSuccess(final LociUser[] users) {
                        rosterFetchRequest = null;
                        Log.i("locisdk", "constructLociRoster onSuccess()");
                        for (final LociUser user : users) {
                            // A queued subscribe sender may have no roster entry, so this branch
                            // skips the entry lookups below.
                            if (subscriptionRequestsForAccepting.contains(user.getJid())) {
                                user.setFriendStatus(LociUser.FriendStatus.FRIEND_REQUEST_RECEIVED);
                                user.setChatPresence(LociUser.ChatPresence.OFFLINE);
                                LociChat.this.roster.addUser(user);
                            } else {
                                // This roster is Smack's: the local variable shadows the Loci
                                // field, which is why the adds go through LociChat.this.roster.
                                final Presence presence = roster.getPresence(user.getJid());
                                RosterEntry entry = roster.getEntry(user.getJid());

                                // FRIEND by default, overridden while a subscription is pending.
                                // For example, type from with a null status means they follow us
                                // but not the other way round, giving FRIEND_REQUEST_RECEIVED;
                                // type to or none with a subscribe status gives
                                // FRIEND_REQUEST_SENT; type both stays FRIEND.
                                user.setFriendStatus(LociUser.FriendStatus.FRIEND);

                                RosterPacket.ItemStatus subStatus = entry.getStatus();

                                if (entry.getType() == RosterPacket.ItemType.from
                                        && (subStatus == RosterPacket.ItemStatus.subscribe || subStatus == null)) {

                                    user.setFriendStatus(LociUser.FriendStatus.FRIEND_REQUEST_RECEIVED);
                                } else if ((entry.getType() == RosterPacket.ItemType.to || entry.getType() == RosterPacket.ItemType.none)
                                        && (subStatus == RosterPacket.ItemStatus.subscribe || subStatus == null)) {

                                    user.setFriendStatus(LociUser.FriendStatus.FRIEND_REQUEST_SENT);
                                }

                                user.setChatPresence(presence.isAvailable() ? LociUser.ChatPresence.ONLINE : LociUser.ChatPresence.OFFLINE);
                                LociChat.this.roster.addUser(user);
                            }
                        }

                        // A single cached user is answered at once, on this Smack thread, so the
                        // event goes through the main looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                bus.post(new ConnectedEvent());
                            }
                        });
                    }

                    @Override
                    public void onError(final Exception error) {
                        rosterFetchRequest = null;
                        Log.i("locisdk", "constructLociRoster onError()");
                        // A failed fetch tears the connection down, so the session does not stay
                        // up with an unbuilt roster.
                        LociChat.this.postError(error, true);
                    }
                });
            }
        }
    }

    /**
     * The public disconnect counts as user-initiated, so the DisconnectedEvent carries true.
     */
    public void disconnect() {
        disconnect(true);
    }

    /**
     * Teardown runs off the main thread because Smack's disconnect does network I/O. The flags are
     * cleared first so isConnected turns false, and DisconnectedEvent is posted on the main thread
     * afterwards.
     */
    private void disconnect(final boolean userInitiated) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... v) {

                constructedLociRoster = false;
                connecting = false;

                if (rosterFetchRequest != null) {
                    rosterFetchRequest.cancel();
                    rosterFetchRequest = null;
                }

                try {
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (final SmackException.NotConnectedException e) {
                    // eat
                }

                // Errors while closing are ignored so that DisconnectedEvent is still posted.
                try {
                    chatMessageDataSource.close();
                } catch (Exception e) {
                    // eat
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                bus.post(new DisconnectedEvent(userInitiated));
            }
        }.execute();

    }

    /**
     * Needs both the socket up and the Loci roster built; between login and constructLociRoster it
     * is false while isConnecting is true.
     */
    public boolean isConnected() {
        return connection != null && connection.isConnected() && constructedLociRoster;
    }

    public boolean isConnecting() {
        return (connecting && !isConnected());
    }

    public Roster getRoster() {
        return roster;
    }

    /**
     * A hit in the Loci roster avoids a network call; on a miss the SDK fetches the user and the
     * result is added to the roster for later lookups. Every success reaches the listener on the
     * main looper, while errors are passed on from whatever thread the SDK reports them.
     */
    private void getUser(final String jid, final UserRequest.UserRequestListener listener) {
        final LociUser cachedUser = roster.getUser(jid);

        if (cachedUser !=  null) {
            answerOnMainLooper(listener, cachedUser);
        } else {
            // If it's someone we don't know about, then fetch the user details from the SDK.
            sdk.getUser(jid, new UserRequest.UserRequestListener() {
                @Override
                public void onSuccess(final LociUser user) {
                    roster.addUser(user);
                    // A LociUserCache hit answers at once, on the caller's thread, so this answer
                    // too goes through the main looper.
                    answerOnMainLooper(listener, user);
                }

                @Override
                public void onError(final Exception error) {
                    listener.onError(error);
                }
            });
        }
    }

    /**
     * Posting even when already on the main thread makes the callback asynchronous on both the
     * cached and the fetched path.
     */
    private static void answerOnMainLooper(final UserRequest.UserRequestListener listener, final LociUser user) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(user);
            }
        });
    }

    /**
     * Sends a presence subscribe unless the user is already FRIEND. The status becomes
     * FRIEND_REQUEST_SENT only if the send did not throw; the answer arrives later as a subscribed
     * presence.
     */
    public void sendFriendRequest(final LociUser user) {

        if (user.getFriendStatus() == LociUser.FriendStatus.FRIEND) {
            /* Friend request already accepted. Not sending. */

        } else {

            // Create a presence subscription packet:
            try {
                final Presence subscribe = new Presence(Presence.Type.subscribe);

                subscribe.setTo(user.getJid());
                connection.sendPacket(subscribe);

                user.setFriendStatus(LociUser.FriendStatus.FRIEND_REQUEST_SENT);
            } catch (final SmackException.NotConnectedException e) {
                // eat
            }
        }
    }

    /**
     * Sends subscribed to grant our presence and then subscribe to ask for theirs; the user
     * becomes FRIEND when their subscribed arrives in the presence listener. The user must be in
     * FRIEND_REQUEST_RECEIVED.
     */
    public void acceptFriendRequest(final LociUser user) {

        Assert.assertTrue(user.getFriendStatus() == LociUser.FriendStatus.FRIEND_REQUEST_RECEIVED);

        try {
            Presence subscribed = new Presence(Presence.Type.subscribed);
            subscribed.setTo(user.getJid());

            connection.sendPacket(subscribed);

            // Build the reciprocal presence subscription packet so we will both receive
            // each others' presence updates:
            Presence subscribe = new Presence(Presence.Type.subscribe);
            subscribe.setTo(user.getJid());
            connection.sendPacket(subscribe);

            user.setFriendStatus(LociUser.FriendStatus.FRIEND_REQUEST_SENT);

        } catch (final SmackException.NotConnectedException e) {
            // eat
        }
    }

    /**
     * Sending unsubscribed denies their subscription request; the user must be in
     * FRIEND_REQUEST_RECEIVED.
     */
    public void rejectFriendRequest(final LociUser user) {

        Assert.assertTrue(user.getFriendStatus() == LociUser.FriendStatus.FRIEND_REQUEST_RECEIVED);

        try {
            Presence unsubscribed = new Presence(Presence.Type.unsubscribed);
            unsubscribed.setTo(user.getJid());
            connection.sendPacket(unsubscribed);

            user.setFriendStatus(LociUser.FriendStatus.NOT_FRIEND);

        } catch (final SmackException.NotConnectedException e) {
            // eat
        }
    }

    /**
     * Wraps the text as a ChatMessage from me, stamped with the local time.
     */
    public void sendMessage(final LociUser recipient, final String message) {
        sendMessage(recipient, new ChatMessage(me, recipient, message, new Date()));
    }

    /**
     * Reuses the cached Chat or creates one bound to MESSAGE_LISTENER, so replies in that chat are
     * handled like other incoming messages.
     */
    private Chat getChat(final LociUser recipient) {
        Chat chat = chats.get(recipient);
        if (chat == null) {
            final ChatManager m = ChatManager.getInstanceFor(connection);
            chat = m.createChat(recipient.getJid(), MESSAGE_LISTENER);
            chats.put(recipient, chat);
        }

        return chat;
    }

    /**
     * Status and history are updated only after chat.sendMessage returns; when not connected the
     * message is neither sent nor saved.
     */
    public void sendMessage(final LociUser recipient, final ChatMessage message) {
        final Chat chat = getChat(recipient);

        try {
            Message m = new Message(recipient.getJid(), Message.Type.chat);
            m.setBody(message.getText());
            DeliveryReceiptManager.getInstanceFor(connection); // makes sure a receipt manager exists for this connection
            // The receipt request lets the recipient's client confirm delivery, which arrives at
            // RECEIPT_RECEIVED_LISTENER.
            DeliveryReceiptManager.addDeliveryReceiptRequest(m);
            chat.sendMessage(m);

            message.setStatus(ChatMessage.Status.SENT);
            chatMessageDataSource.saveChatMessage(message);
        } catch (final SmackException.NotConnectedException e) {
            //eat
        }
    }

    public ChatMessage getLastMessage(final LociUser participant) {
        return chatMessageDataSource.getLastMessage(roster, participant);
    }

    /**
     * Publishes the position through PEP. Returns false when not fully connected or when the
     * publish throws, and true once it has been sent.
     */
    public boolean publishLocation(final double latitude, final double longitude) {
        if (connection != null && isConnected() && pepManager != null) {
            UserLocation userLocation = new UserLocation(latitude, longitude);

            try {
                pepManager.publish(userLocation);
                return true;
            } catch (final Exception e) {
                Log.e("locisdk", e.toString());
                return false;
            }


        }
        return false;
    }

    /**
     * Null or already READ messages are skipped, so repeated calls do not write to the store
     * again.
     */
    public void markAsRead(final ChatMessage message) {
        if (message != null && message.getStatus() != ChatMessage.Status.READ) {
            message.setStatus(ChatMessage.Status.READ);
            chatMessageDataSource.saveChatMessage(message);
        }
    }

    /**
     * Sets composing or paused on that user's chat, creating the chat if none exists yet.
     */
    public void sendTypingState(final LociUser user, final boolean typing) {
        try {
            ChatStateManager.getInstance(connection).setCurrentState(typing ? ChatState.composing : ChatState.paused, getChat(user));
        } catch (final SmackException.NotConnectedException e) {
            //eat
        }
    }

    public Cursor getChatHistory(final LociUser participant) {
        return chatMessageDataSource.getChatHistory(roster, participant);
    }

    public ChatMessage cursorToChatMessage(final Cursor cursor) {
        return chatMessageDataSource.cursorToChatMessage(roster, cursor);
    }

    public int getUnreadMessageCount(final LociUser from) {
        return chatMessageDataSource.getUnreadMessageCount(from);
    }

    public int getTotalUnreadMessageCount() {
        return chatMessageDataSource.getTotalUnreadMessageCount();
    }
}
