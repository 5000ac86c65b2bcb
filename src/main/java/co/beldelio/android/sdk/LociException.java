/*
 * Checked exception pairing a server message with an int code, which getCode returns unchanged.
 */
package co.beldelio.android.sdk;

/**
 * An error answered by the server, carrying its numeric error code and message.
 */
public class LociException extends Exception {
    private final int code;

    public LociException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
