/*
 * Holds a latitude and longitude to publish as a PEP item, and parses received ones back. getNode
 * and getItemDetailsXML supply the node and item payload that PEPItem requires. The nested
 * Provider reads an incoming items element into a UserLocationEvent that wraps a new UserLocation.
 */
package org.jivesoftware.smackx.pep.packet;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * A user's location (XEP-0080) published through PEP on the geoloc node. It lives in Smack's
 * package because PEPItem's abstract methods are package-private.
 */
public class UserLocation extends PEPItem {
    /**
     * Serves as both the node name and the namespace of the geoloc payload.
     */
    private static final String NODE = "http://jabber.org/protocol/geoloc";

    private final double latitude;
    private final double longitude;

    public UserLocation(double latitude, double longitude) {
        super("current");
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    String getNode() {
        return NODE;
    }

    @Override
    String getItemDetailsXML() {
        // Numbers are written with Double.toString. For example, new UserLocation(51.5, -0.12)
        // yields <lat>51.5</lat><lon>-0.12</lon> inside the geoloc element.
        return "<geoloc xmlns='" + NODE + "'><lat>" + latitude + "</lat><lon>" + longitude + "</lon></geoloc>";
    }

    /**
     * Registered with PEPProvider for the geoloc node. It is handed the parser at the items
     * element and turns the geoloc item into a UserLocationEvent.
     */
    public static class Provider implements PacketExtensionProvider {

        public Provider() {
        }

        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            // A missing lat or lon stays 0, and if several appear before the end of items, the
            // last one wins. A text that is not a number throws NumberFormatException out of
            // parseExtension.
            double latitude = 0;
            double longitude = 0;
            boolean done = false;
            while (!done) {
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("lat")) {
                        latitude = Double.parseDouble(parser.nextText().trim());
                    } else if (parser.getName().equals("lon")) {
                        longitude = Double.parseDouble(parser.nextText().trim());
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // Reading stops at the closing items tag; other tags are skipped.
                    if (parser.getName().equals("items")) {
                        done = true;
                    }
                }
            }
            return new UserLocationEvent(new UserLocation(latitude, longitude));
        }
    }
}
