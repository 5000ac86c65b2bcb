package co.beldelio.android.sdk;

/**
 * Fixed endpoints for the REST API and the chat domain.
 */
public class Constants {

    public static final String LOCI_SERVER_ENDPOINT = "https://api.service.example/v1";
    public static final String LOCI_CHAT_DOMAIN = "chat.service.example";

}
