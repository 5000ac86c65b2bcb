/*
 * Entry point of the SDK. Each request method builds a new request object around the application
 * context, starts it, and returns it as a CancelableRequest so the caller can cancel it. Some
 * requests also receive the user cache, and some receive this SDK. Session state is the
 * "sessionid" cookie in the persistent cookie store: getSessionId reads it, and logout deletes it,
 * closes any Facebook session, clears the shared user cache and posts a LogoutEvent on the bus.
 * isAuthenticated combines the two: with no cookie the user is logged out, and with a cookie a
 * forced remote fetch of the current user confirms the session.
 */
package co.beldelio.android.sdk;

import android.content.Context;
import android.location.Location;

import co.beldelio.android.app.ForApplication;
import co.beldelio.android.sdk.api.CancelableRequest;
import co.beldelio.android.sdk.api.ConnectFacebookAccountRequest;
import co.beldelio.android.sdk.api.FeedRequest;
import co.beldelio.android.sdk.api.LoginRequest;
import co.beldelio.android.sdk.api.PersistentCookieStore;
import co.beldelio.android.sdk.api.PhoneBookLookupRequest;
import co.beldelio.android.sdk.api.PhoneRequest;
import co.beldelio.android.sdk.api.SignUpRequest;
import co.beldelio.android.sdk.api.UserRequest;
import co.beldelio.android.sdk.events.LogoutEvent;

import com.facebook.Session;
import com.squareup.otto.Bus;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.cookie.Cookie;

/**
 * A single shared instance is kept, so every caller works against the same user cache and bus.
 */
@Singleton
public class LociSDK {

    /**
     * Name of the cookie that holds the server session; getSessionId and logout both match on it
     * by exact name.
     */
    private static final String DJANGO_SESSION_COOKIE_NAME = "sessionid";
    private final Context context;
    private final LociUserCache userCache;
    private final Bus bus;

    @Inject
    public LociSDK(@ForApplication Context context, LociUserCache userCache, Bus bus) {
        this.context = context;
        this.userCache = userCache;
        this.bus = bus;
    }

    /**
     * Reads only the cache and makes no network call, so it returns null until the cache's me is
     * set, and again after logout clears it.
     */
    public LociUser getMe() {
        return userCache.getMe();
    }

    public CancelableRequest signUp(String email, String password,
                                    String fullName,
                                    SignUpRequest.SignUpRequestListener listener) {
        // Sign-up, login and Facebook-connect requests receive this SDK, while phone and feed
        // requests receive only the context, and user lookups receive the user cache.
        SignUpRequest req = new SignUpRequest(context, this);
        req.signUp(email, password, fullName, listener);
        return req;
    }

    public CancelableRequest login(String email, String password,
                                   LoginRequest.LoginRequestListener listener) {
        LoginRequest req = new LoginRequest(context, this);
        req.login(email, password, listener);
        return req;
    }

    public CancelableRequest loginWithFacebook(String facebookAccessToken,
                                               LoginRequest.LoginRequestListener listener) {
        LoginRequest req = new LoginRequest(context, this);
        req.loginWithFacebook(facebookAccessToken, listener);
        return req;
    }

    public CancelableRequest loginWithFacebook(String facebookAccessToken, String emailParam,
                                               LoginRequest.LoginRequestListener listener) {
        LoginRequest req = new LoginRequest(context, this);
        req.loginWithFacebook(facebookAccessToken, emailParam, listener);
        return req;
    }

    /**
     * Behaves the same as getMe(false, listener).
     */
    public CancelableRequest getMe(UserRequest.UserRequestListener listener) {
        UserRequest req = new UserRequest(context, userCache);
        req.getMe(false, listener);
        return req;
    }

    public CancelableRequest getMe(boolean forceRemoteFetch, UserRequest.UserRequestListener listener) {
        UserRequest req = new UserRequest(context, userCache);
        req.getMe(forceRemoteFetch, listener);
        return req;
    }

    public CancelableRequest getUser(String jabberUsername, UserRequest.UserRequestListener listener) {
        UserRequest req = new UserRequest(context, userCache);
        req.getUser(jabberUsername, false, listener);
        return req;
    }

    public CancelableRequest getUsers(String[] jabberUsernames, UserRequest.UsersRequestListener listener) {
        UserRequest req = new UserRequest(context, userCache);
        req.getUsers(jabberUsernames, listener);
        return req;
    }

    public CancelableRequest setPhoneNumber(String phoneNumber,
                                            PhoneRequest.PhoneRequestListener listener) {
        PhoneRequest req = new PhoneRequest(context);
        req.setPhoneNumber(phoneNumber, listener);
        return req;
    }

    public CancelableRequest verifyPhoneNumber(String pin,
                                               PhoneRequest.PhoneRequestListener listener) {
        PhoneRequest req = new PhoneRequest(context);
        req.verifyPhoneNumber(pin, listener);
        return req;
    }

    public CancelableRequest requestResendPINNumber(PhoneRequest.PhoneRequestListener listener) {
        PhoneRequest req = new PhoneRequest(context);
        req.requestResendPINNumber(listener);
        return req;
    }

    public CancelableRequest lookupLociUsers(String[] phoneNumbers,
                                             PhoneBookLookupRequest.PhoneBookLookupRequestListener listener) {
        PhoneBookLookupRequest req = new PhoneBookLookupRequest(context, userCache);
        req.lookupLociUsers(phoneNumbers, listener);
        return req;
    }

    public CancelableRequest connectFacebookWithEmailAccount(String facebookAccessToken, String email, String password,
                                                             ConnectFacebookAccountRequest.ConnectFacebookAccountRequestListener listener) {
        ConnectFacebookAccountRequest req = new ConnectFacebookAccountRequest(context, this);
        req.connect(facebookAccessToken, email, password, listener);
        return req;
    }

    public CancelableRequest getFeed(Location centre, final int radiusMetres,
                                     FeedRequest.FeedRequestListener listener) {
        FeedRequest req = new FeedRequest(context);
        req.getFeed(centre, radiusMetres, listener);
        return req;
    }

    public CancelableRequest getFeed(double latitude, double longitude, final int radiusMetres,
                                     FeedRequest.FeedRequestListener listener) {
        FeedRequest req = new FeedRequest(context);
        req.getFeed(latitude, longitude, radiusMetres, listener);
        return req;
    }

    /**
     * The answer arrives through the listener, not as a return value; when a cookie exists, the
     * listener is called only after the network round trip.
     */
    public void isAuthenticated(final AuthenticationListener listener) {
        String sessionId = getSessionId();
        // Even with no live session cookie, logout still runs so that a Facebook session and
        // cached users cannot outlive the cookie; the listener then gets false.
        if(sessionId == null) {
            logout();
            listener.onSuccess(false);
        } else {
            // forceRemoteFetch is true so the server, not the cache, decides whether the cookie is
            // still accepted.
            getMe(true, new UserRequest.UserRequestListener() {
                @Override
                public void onSuccess(LociUser user) {
                    listener.onSuccess(true);
                }

                @Override
                public void onError(Exception error) {
                    // Only a LociException with code 100 turns into a logged-out answer; any other
                    // error, including a network failure, goes to onError and leaves the session
                    // state untouched.
                    if(error instanceof LociException) {
                        LociException lex = (LociException) error;
                        // code 100: the session is no longer accepted by the server
                        if(lex.getCode() == 100) {
                            LociSDK.this.logout();
                            listener.onSuccess(false);
                            return;
                        }
                    }
                    listener.onError(error);
                }
            });
        }
    }

    public void logout() {
        PersistentCookieStore store = new PersistentCookieStore(context);
        // Every cookie with the session name is deleted, expired ones included, unlike
        // getSessionId, which skips expired cookies.
        for (Cookie cookie : store.getCookies()) {
            if (cookie.getName().equals(DJANGO_SESSION_COOKIE_NAME)) {
                store.deleteCookie(cookie);
            }
        }

        // When no Facebook session is active, one is reopened from the token cache so that a
        // stored token is cleared too.
        Session s = Session.getActiveSession();
        if(s == null) {
            s = Session.openActiveSessionFromCache(context);
        }
        if(s != null) {
            s.closeAndClearTokenInformation();
            Session.setActiveSession(null);
        }

        // Clearing the cache also resets me, so getMe() returns null afterwards; the event is
        // posted last, so subscribers already see the logged-out state.
        userCache.clear();
        bus.post(new LogoutEvent());
    }

    /**
     * Returns the value of the first session cookie that has not expired at the current time, or
     * null when there is none.
     */
    public String getSessionId() {
        Date now = new Date();
        PersistentCookieStore store = new PersistentCookieStore(context);
        for (Cookie cookie : store.getCookies()) {
            if(!cookie.isExpired(now) && cookie.getName().equals(DJANGO_SESSION_COOKIE_NAME)) {
                return cookie.getValue();
            }
        }
        return null;
    }

    /**
     * Callback for isAuthenticated: onSuccess carries whether the user is logged in, and onError
     * is used only for failures other than the code-100 case.
     */
    public interface AuthenticationListener {

        void onSuccess(boolean loggedIn);
        void onError(Exception error);

    }

}
