/*
 * Stand-in for the Facebook Android SDK 3 SessionState: the states a stand-in Session passes
 * through, and whether each counts as opened or closed.
 */
package com.facebook;

/**
 * State of a {@link Session}.
 */
public enum SessionState {
    /**
     * Lacks the SDK's CREATED_TOKEN_LOADED, OPENING and OPENED_TOKEN_UPDATED states.
     */
    CREATED(false, false),
    OPENED(true, false),
    CLOSED_LOGIN_FAILED(false, true),
    CLOSED(false, true);

    private final boolean opened;
    private final boolean closed;

    SessionState(boolean opened, boolean closed) {
        this.opened = opened;
        this.closed = closed;
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isClosed() {
        return closed;
    }
}
