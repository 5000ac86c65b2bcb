/*
 * Stand-in for the Facebook Android SDK 3 Session: the active session, its state and access
 * token, and a token cache in SharedPreferences. No sign-in service is contacted: a session opens
 * only for the access token that a test gave beforehand with setStandInAccessToken.
 */
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * A Facebook login session holding an access token.
 */
public class Session {

    private static final String CACHE_NAME = "com.facebook.standin.TokenCache";
    private static final String CACHE_KEY_TOKEN = "access_token";

    private static Session activeSession;
    private static String standInAccessToken;
    /** Callbacks (of resumed UiLifecycleHelpers) told of every state change of the active session. */
    private static final List<StatusCallback> activeSessionCallbacks = new ArrayList<StatusCallback>();

    private final Context context;
    private SessionState state = SessionState.CREATED;
    private String accessToken;

    /**
     * Called with every state change of the session.
     */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    Session(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Sets the access token that the next login (a LoginButton click) opens a session for; null
     * makes logins fail. Only tests call this.
     */
    public static void setStandInAccessToken(String token) {
        standInAccessToken = token;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * Opens the session whose token is in the cache and makes it active, or returns null when no
     * token is cached.
     */
    public static Session openActiveSessionFromCache(Context context) {
        String token = prefs(context).getString(CACHE_KEY_TOKEN, null);
        if (token == null) {
            return null;
        }
        Session session = new Session(context);
        setActiveSession(session);
        session.open(token);
        return session;
    }

    /**
     * The stand-in LoginButton's login: a new active session, opened with the token given by
     * setStandInAccessToken, or failed when none was given.
     */
    public static void login(Context context) {
        // The SDK has no such method; its login goes through a login activity and passes OPENING,
        // whereas here the state jumps at once from CREATED to OPENED or CLOSED_LOGIN_FAILED.
        Session session = new Session(context);
        setActiveSession(session);
        if (standInAccessToken != null) {
            session.open(standInAccessToken);
        } else {
            session.setState(SessionState.CLOSED_LOGIN_FAILED,
                    new Exception("Log in failed: no access token"));
        }
    }

    static void addActiveSessionCallback(StatusCallback callback) {
        if (!activeSessionCallbacks.contains(callback)) {
            activeSessionCallbacks.add(callback);
        }
    }

    static void removeActiveSessionCallback(StatusCallback callback) {
        activeSessionCallbacks.remove(callback);
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Closes the session and removes its token from the cache.
     */
    public void closeAndClearTokenInformation() {
        prefs(context).edit().remove(CACHE_KEY_TOKEN).commit();
        accessToken = null;
        setState(SessionState.CLOSED, null);
    }

    private void open(String token) {
        accessToken = token;
        prefs(context).edit().putString(CACHE_KEY_TOKEN, token).commit();
        setState(SessionState.OPENED, null);
    }

    private void setState(SessionState newState, Exception exception) {
        state = newState;
        // Only callbacks registered through UiLifecycleHelper run, synchronously on the calling
        // thread, and only for the active session; this stub has no addCallback on the session
        // itself as the SDK does.
        if (this == activeSession) {
            for (StatusCallback callback : new ArrayList<StatusCallback>(activeSessionCallbacks)) {
                callback.call(this, newState, exception);
            }
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
    }
}
