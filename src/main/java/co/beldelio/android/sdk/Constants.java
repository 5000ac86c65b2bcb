package co.beldelio.android.sdk;

/**
 * Endpoints for the REST API and the chat server, taken from JVM system properties with the
 * shipped values as defaults, and the fixed chat domain.
 */
public class Constants {

    public static final String LOCI_SERVER_ENDPOINT = System.getProperty("loci.server.endpoint", "https://api.service.example/v1");
    public static final String LOCI_CHAT_HOST = System.getProperty("loci.chat.host", "chat.service.example");
    public static final String LOCI_CHAT_DOMAIN = "chat.service.example";
    public static final String PLACES_API_ENDPOINT = System.getProperty("loci.places.endpoint", "https://maps.googleapis.com/maps/api/place");

}
