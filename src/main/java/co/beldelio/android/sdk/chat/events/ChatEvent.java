/*
 * Immutable event object; the type, sender and message are fixed in the constructor and only read
 * back through the getters.
 */
package co.beldelio.android.sdk.chat.events;

import co.beldelio.android.sdk.LociUser;
import co.beldelio.android.sdk.chat.ChatMessage;

/**
 * A chat message or a typing state received from another user.
 */
public class ChatEvent {
    public enum Type {
        MESSAGE, COMPOSING, PAUSED
    }

    private final Type type;
    private final LociUser from;
    /**
     * The constructor does no null check, so getMessage returns whatever the event's creator
     * passed, null included.
     */
    private final ChatMessage message;

    public ChatEvent(Type type, LociUser from, ChatMessage message) {
        this.type = type;
        this.from = from;
        this.message = message;
    }

    public Type getType() {
        return type;
    }

    public LociUser getFrom() {
        return from;
    }

    public ChatMessage getMessage() {
        return message;
    }
}
