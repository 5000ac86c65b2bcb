/*
 * Wraps a UserLocation as a PEP event and keeps it typed so getLocation needs no cast. It reports
 * the pubsub#event namespace instead of PEPEvent's.
 */
package org.jivesoftware.smackx.pep.packet;

/**
 * The PEP event that carries a friend's UserLocation. It answers the pubsub#event namespace, the
 * one PEPManager looks up in incoming messages (PEPEvent itself answers pubsub).
 */
public class UserLocationEvent extends PEPEvent {
    private final UserLocation location;

    public UserLocationEvent(UserLocation location) {
        super(location);
        this.location = location;
    }

    public UserLocation getLocation() {
        return location;
    }

    @Override
    public String getNamespace() {
        return "http://jabber.org/protocol/pubsub#event";
    }
}
