/*
 * Stand-in for the app's XMPP chat server (domain chat.service.example) on 127.0.0.1:5222:
 * Apache Vysper in-process, with the glue the app's Smack 4.0.7 client needs. Logins are the
 * user's bare JID with a live session id of the REST stand-in as password.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.MinaBackedSessionContext;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.OpenStorageProviderRegistry;
import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xml.fragment.XMLText;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.authorization.AccountCreationException;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.authorization.UserAuthorization;
import org.apache.vysper.xmpp.delivery.StanzaRelayBroker;
import org.apache.vysper.xmpp.delivery.failure.DeliveryException;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.delivery.inbound.DeliveringInternalInboundStanzaRelay;
import org.apache.vysper.xmpp.modules.DefaultModule;
import org.apache.vysper.xmpp.modules.core.im.handler.PresenceHandler;
import org.apache.vysper.xmpp.modules.extension.xep0160_offline_storage.AbstractOfflineStorageProvider;
import org.apache.vysper.xmpp.modules.roster.AskSubscriptionType;
import org.apache.vysper.xmpp.modules.roster.RosterException;
import org.apache.vysper.xmpp.modules.roster.RosterItem;
import org.apache.vysper.xmpp.modules.roster.persistence.MemoryRosterManager;
import org.apache.vysper.xmpp.modules.roster.persistence.RosterManager;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceURIs;
import org.apache.vysper.xmpp.protocol.ProtocolWorker;
import org.apache.vysper.xmpp.protocol.ResponseStanzaContainer;
import org.apache.vysper.xmpp.protocol.ResponseStanzaContainerImpl;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.protocol.StanzaHandler;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.SessionState;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;
import org.apache.vysper.xmpp.stanza.XMPPCoreStanza;

/**
 * Vysper with: a plain listener on 127.0.0.1 whose sessions count as secure (Vysper offers no
 * login before TLS); one thread for all stanzas, deliveries and writes; accounts and passwords from StandInServer;
 * offline storage of subscription requests and messages; delivery of inbound subscribed and
 * unsubscribed presences; and the PEP publish of a user's geoloc to the contacts subscribed to
 * their presence.
 */
final class ChatServer {

    static final int PORT = 5222;
    private static final String PUBSUB = "http://jabber.org/protocol/pubsub";
    private static final String PUBSUB_EVENT = "http://jabber.org/protocol/pubsub#event";
    private static final String GEOLOC = "http://jabber.org/protocol/geoloc";

    /** Runs every stanza, delivery and session end one at a time, in the order they come. */
    private static final ExecutorService XMPP = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "standin-xmpp");
        t.setDaemon(true);
        return t;
    });
    private static final ProtocolWorker WORKER = new ProtocolWorker();

    private ChatServer() {
    }

    static void start() throws Exception {
        OpenStorageProviderRegistry storage = new OpenStorageProviderRegistry();
        storage.add(new Accounts());
        storage.add(new MemoryRosterManager());
        storage.add(new OfflineStore());
        XMPPServer server = new XMPPServer(StandInServer.DOMAIN);
        server.setStorageProviderRegistry(storage);
        // no certificate: sessions start as secure and never switch to TLS
        server.setTLSCertificateInfo((InputStream) null, "none");
        server.addEndpoint(new LoopbackEndpoint());
        server.start();
        // Vysper's own relay delivers on a pool of threads, which can reorder a client's stanzas
        ServerRuntimeContext context = server.getServerRuntimeContext();
        DeliveringInternalInboundStanzaRelay relay = new DeliveringInternalInboundStanzaRelay(
                context.getServerEnitity(), context.getResourceRegistry(), storage) {
            {
                executor.shutdown();
                executor = XMPP;
            }
        };
        relay.setServerRuntimeContext(context);
        ((StanzaRelayBroker) context.getStanzaRelay()).setInternalRelay(relay);
        server.addModule(new Glue());
    }

    /** A step of the chat server, run on its one thread. */
    private interface Step {
        void run() throws Exception;
    }

    private static void inOrder(Step step) {
        XMPP.execute(() -> {
            try {
                step.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /** Accounts are the REST users; a password is one of the user's live session ids. */
    static final class Accounts implements UserAuthorization, AccountManagement {
        public boolean verifyCredentials(Entity jid, String password, Object credentials) {
            return StandInServer.sessionMatches(password, jid.getBareJID().getFullQualifiedName());
        }

        public boolean verifyCredentials(String username, String password, Object credentials) {
            return StandInServer.sessionMatches(password, username);
        }

        public boolean verifyAccountExists(Entity jid) {
            return StandInServer.DOMAIN.equals(jid.getDomain()) && StandInServer.userExists(jid.getNode());
        }

        /**
         * Always throws, like changePassword below. Accounts therefore exist only on the REST
         * side, and a password is never stored, only matched against that side's live session ids.
         */
        public void addUser(Entity username, String password) throws AccountCreationException {
            throw new AccountCreationException("accounts are made through the REST signup");
        }

        public void changePassword(Entity username, String password) throws AccountCreationException {
            throw new AccountCreationException("accounts are made through the REST signup");
        }
    }

    /** Keeps what reaches an offline user (Vysper picks the kinds) until their next presence. */
    static final class OfflineStore extends AbstractOfflineStorageProvider {
        private final Map<String, List<Stanza>> stored = new HashMap<>();

        @Override
        protected synchronized void storeStanza(Stanza stanza) {
            stored.computeIfAbsent(stanza.getTo().getBareJID().getFullQualifiedName(), k -> new ArrayList<>())
                    .add(stanza);
        }

        /**
         * Returns a user's stored stanzas in arrival order and forgets them in the same step, so a
         * second call for the same bare JID gives an empty list.
         */
        public synchronized Collection<Stanza> getStanzasForBareJID(String bareJID) {
            List<Stanza> stanzas = stored.remove(bareJID);
            return stanzas == null ? Collections.<Stanza>emptyList() : stanzas;
        }
    }

    /** Listens on 127.0.0.1 only. */
    static final class LoopbackEndpoint implements Endpoint {
        private ServerRuntimeContext context;
        private NioSocketAcceptor acceptor;

        public void setServerRuntimeContext(ServerRuntimeContext context) {
            this.context = context;
        }

        public void start() throws IOException {
            // one I/O thread: Vysper decodes every session with one shared UTF-8 decoder
            acceptor = new NioSocketAcceptor(1);
            acceptor.getFilterChain().addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
            SecureSessions handler = new SecureSessions();
            handler.setServerRuntimeContext(context);
            acceptor.setHandler(handler);
            acceptor.setReuseAddress(true);
            acceptor.bind(new InetSocketAddress(StandInServer.HOST, PORT));
        }

        public void stop() {
            acceptor.unbind();
            acceptor.dispose();
        }
    }

    /**
     * Sessions that start as secure and whose stanzas and ends run on the chat server's one
     * thread, not on Vysper's pool, so writes are serialised too: Vysper encodes every session
     * with one shared UTF-8 encoder, and a stream restart resets a flag that the write before it
     * sets only after sending (on the pool, about one login in a hundred got a broken stream).
     */
    static final class SecureSessions extends XmppIoHandlerAdapter {
        private ServerRuntimeContext context;

        @Override
        public void setServerRuntimeContext(ServerRuntimeContext context) {
            super.setServerRuntimeContext(context);
            this.context = context;
        }

        @Override
        public void sessionCreated(IoSession io) {
            SessionStateHolder state = new SessionStateHolder();
            SessionContext session = new MinaBackedSessionContext(context, state, io);
            state.setState(SessionState.ENCRYPTED);
            io.setAttribute(ATTRIBUTE_VYSPER_SESSION, session);
            io.setAttribute(ATTRIBUTE_VYSPER_SESSIONSTATEHOLDER, state);
        }

        @Override
        public void messageReceived(IoSession io, Object message) throws Exception {
            if (!(message instanceof Stanza)) {
                super.messageReceived(io, message);
                return;
            }
            SessionContext session = (SessionContext) io.getAttribute(ATTRIBUTE_VYSPER_SESSION);
            SessionStateHolder state = (SessionStateHolder) io.getAttribute(ATTRIBUTE_VYSPER_SESSIONSTATEHOLDER);
            inOrder(() -> WORKER.processStanza(context, session, (Stanza) message, state));
        }

        @Override
        public void sessionClosed(IoSession io) {
            inOrder(() -> super.sessionClosed(io));
        }

        @Override
        public void exceptionCaught(IoSession io, Throwable throwable) {
            inOrder(() -> super.exceptionCaught(io, throwable));
        }
    }

    /** Adds the handlers below ahead of Vysper's own. */
    static final class Glue extends DefaultModule {
        private static final StanzaHandler SUBSCRIPTION = new SubscriptionDelivery();
        private static final StanzaHandler PEP = new PepPublish();

        public String getName() {
            return "stand-in glue";
        }

        public String getVersion() {
            return "1";
        }

        @Override
        protected void addHandlerDictionaries(List<HandlerDictionary> dictionaries) {
            // This dictionary ignores register and seal, so handlers added to it are dropped. Its
            // get looks only at the stanza: any presence of type subscribed or unsubscribed goes
            // to SubscriptionDelivery, an iq set with no 'to' holding one pubsub publish goes to
            // PepPublish, and anything else gets null.
            dictionaries.add(new HandlerDictionary() {
                public void register(StanzaHandler handler) {
                }

                public void seal() {
                }

                public StanzaHandler get(Stanza stanza) {
                    String type = stanza.getAttributeValue("type");
                    if ("presence".equals(stanza.getName())
                            && ("subscribed".equals(type) || "unsubscribed".equals(type))) {
                        return SUBSCRIPTION;
                    }
                    if ("iq".equals(stanza.getName()) && "set".equals(type) && stanza.getAttributeValue("to") == null
                            && publish(stanza) != null) {
                        return PEP;
                    }
                    return null;
                }
            });
        }
    }

    /**
     * RFC 6121 3.1.6 and 3.2.3: an inbound subscribed (to a pending request) or unsubscribed is
     * delivered to the user, before Vysper's roster push.
     */
    static final class SubscriptionDelivery extends PresenceHandler {
        @Override
        protected Stanza executeCore(XMPPCoreStanza stanza, ServerRuntimeContext context, boolean outbound,
                SessionContext session) {
            if (!outbound && session != null && stanza.getFrom() != null && stanza.getTo() != null) {
                RosterItem item;
                try {
                    item = ((RosterManager) context.getStorageProvider(RosterManager.class))
                            .getContact(stanza.getTo().getBareJID(), stanza.getFrom().getBareJID());
                } catch (RosterException e) {
                    throw new RuntimeException(e);
                }
                boolean pending = item != null && item.getAskSubscriptionType() == AskSubscriptionType.ASK_SUBSCRIBE;
                boolean unsubscribed = "unsubscribed".equals(stanza.getAttributeValue("type"));
                // A subscribed is delivered only while the user's own request to that contact is
                // still pending. An unsubscribed is delivered only when the user holds a 'to'
                // subscription to the sender. Any other such presence goes to Vysper's handling
                // without reaching the user.
                if (pending || unsubscribed && item != null && item.hasTo()) {
                    session.getResponseWriter().write(stanza);
                }
            }
            return super.executeCore(stanza, context, outbound, session);
        }
    }

    /**
     * XEP-0163 publish (an iq set with no 'to'): the item goes as a pubsub#event headline from the
     * publisher's bare JID to the publisher and every contact subscribed to their presence; a
     * geoloc becomes the user's REST location.
     */
    static final class PepPublish implements StanzaHandler {
        public String getName() {
            return "pep publish";
        }

        public boolean verify(Stanza stanza) {
            return publish(stanza) != null;
        }

        public boolean isSessionRequired() {
            return true;
        }

        public ResponseStanzaContainer execute(Stanza stanza, ServerRuntimeContext context, boolean outbound,
                SessionContext session, SessionStateHolder state) {
            Entity user = session.getInitiatingEntity().getBareJID();
            XMLElement publish = publish(stanza);
            // Only the first item and its first child are read. A publish with no item still sends
            // an event, with an empty items element.
            List<XMLElement> items = publish.getInnerElementsNamed("item");
            XMLElement item = items.isEmpty() ? null : items.get(0);
            XMLElement payload = item == null ? null : item.getFirstInnerElement();
            if (payload != null && "geoloc".equals(payload.getName()) && GEOLOC.equals(payload.getNamespaceURI())) {
                String lat = text(payload, "lat");
                String lon = text(payload, "lon");
                if (lat != null && lon != null) {
                    StandInServer.setLocation(user.getNode(), Double.parseDouble(lat), Double.parseDouble(lon));
                }
            }

            // XEP-0163 notifies only contacts whose capabilities ask for the node. Here the node
            // is not checked: every contact with a 'from' subscription gets the event, the
            // publisher's own bare JID always does, and nothing is kept for later.
            List<Entity> receivers = new ArrayList<>();
            receivers.add(user);
            try {
                for (RosterItem contact : ((RosterManager) context.getStorageProvider(RosterManager.class))
                        .retrieve(user)) {
                    if (contact.hasFrom()) {
                        receivers.add(contact.getJid());
                    }
                }
            } catch (RosterException e) {
                throw new RuntimeException(e);
            }
            for (Entity receiver : receivers) {
                StanzaBuilder event = new StanzaBuilder("message", NamespaceURIs.JABBER_CLIENT)
                        .addAttribute("from", user.getFullQualifiedName())
                        .addAttribute("to", receiver.getFullQualifiedName())
                        .addAttribute("type", "headline")
                        .startInnerElement("event", PUBSUB_EVENT)
                        .startInnerElement("items", PUBSUB_EVENT)
                        .addAttribute("node", publish.getAttributeValue("node"));
                if (item != null) {
                    event.startInnerElement("item", PUBSUB_EVENT);
                    if (item.getAttributeValue("id") != null) {
                        event.addAttribute("id", item.getAttributeValue("id"));
                    }
                    if (payload != null) {
                        event.addPreparedElement(payload);
                    }
                    event.endInnerElement();
                }
                try {
                    context.getStanzaRelay().relay(receiver, event.endInnerElement().endInnerElement().build(),
                            IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
                } catch (DeliveryException e) {
                    // an offline contact misses this location, as PEP has it
                }
            }

            StanzaBuilder result = new StanzaBuilder("iq", NamespaceURIs.JABBER_CLIENT).addAttribute("type", "result");
            if (stanza.getAttributeValue("id") != null) {
                result.addAttribute("id", stanza.getAttributeValue("id"));
            }
            return new ResponseStanzaContainerImpl(result.build());
        }

        private static String text(XMLElement parent, String name) {
            List<XMLElement> found = parent.getInnerElementsNamed(name);
            XMLText text = found.isEmpty() ? null : found.get(0).getInnerText();
            return text == null ? null : text.getText().trim();
        }
    }

    /** The publish element of a pubsub iq, or null. */
    private static XMLElement publish(Stanza stanza) {
        List<XMLElement> inner = stanza.getInnerElements();
        if (!"iq".equals(stanza.getName()) || inner.size() != 1 || !"pubsub".equals(inner.get(0).getName())
                || !PUBSUB.equals(inner.get(0).getNamespaceURI())) {
            return null;
        }
        List<XMLElement> publish = inner.get(0).getInnerElementsNamed("publish");
        return publish.isEmpty() ? null : publish.get(0);
    }
}
