/*
 * Looks up user profiles by chat username, either one at a time or as a batch, and stores parsed
 * results in a shared LociUserCache. getUser and getUser-based getMe answer from the cache at once
 * when they can, and otherwise issue a GET through BaseRequest and parse the JSON reply into a
 * LociUser. getUsers sends one multi-profile request, or delegates to getUser for a single name.
 * Each instance keeps the BaseRequest it started in req; getUser refuses to start while req is
 * set, and only cancel() clears it.
 */
package co.beldelio.android.sdk.api;

import android.content.Context;
import android.location.Location;

import co.beldelio.android.app.ForApplication;
import co.beldelio.android.sdk.Constants;
import co.beldelio.android.sdk.LociException;
import co.beldelio.android.sdk.LociUser;
import co.beldelio.android.sdk.LociUserCache;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.inject.Inject;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches user profiles from the API, answering single lookups from LociUserCache when possible. An
 * instance holds at most one in-flight BaseRequest, and cancel() stops it.
 */
public class UserRequest implements CancelableRequest {
    /**
     * Application context passed to every BaseRequest this instance starts.
     */
    private final Context context;
    /**
     * Shared cache that is read before remote fetches and updated with every parsed profile.
     */
    private final LociUserCache userCache;

    @Inject
    public UserRequest(@ForApplication Context context, LociUserCache userCache) {
        this.context = context;
        this.userCache = userCache;
    }

    /**
     * Current remote request, or null when none was started or after cancel().
     */
    private BaseRequest req;

    /**
     * Sentinel username meaning the signed-in user; getUser compares tidied names against it to
     * choose the getMe cache slot and the me flag.
     */
    private static final String JABBER_USERNAME_ME = "";

    public void getMe(boolean forceRemoteFetch, final UserRequestListener listener) {
        getUser(JABBER_USERNAME_ME, forceRemoteFetch, listener);
    }

    /**
     * Normalizes a chat username for cache keys and URLs, for example "alice@" + LOCI_CHAT_DOMAIN
     * becomes "alice", and "a@b" on another domain becomes "a%_%b".
     */
    private static String tidyJabberUsername(String jabberUsername) {
        // strip the chat domain suffix from the username
        if (jabberUsername.endsWith("@" + Constants.LOCI_CHAT_DOMAIN)) {
            // Cuts the domain plus one character for the '@' separator.
            jabberUsername = jabberUsername.substring(0, jabberUsername.length() - (Constants.LOCI_CHAT_DOMAIN.length() + 1));
        }

        // escape any remaining '@' as '%_%'
        if (jabberUsername.indexOf("@") > 0)
            jabberUsername = jabberUsername.replace("@", "%_%");

        return jabberUsername;
    }

    /**
     * Builds the profile URL: ["bob"] gives LOCI_SERVER_ENDPOINT + "/profile/bob/", and ["a","b"]
     * gives ".../profile/set/a;b" with no trailing slash.
     */
    private static String getEndpoint(String[] jabberUsernames) {
        StringBuilder endpoint = new StringBuilder();
        endpoint.append(Constants.LOCI_SERVER_ENDPOINT).append("/profile/");

        if (jabberUsernames.length > 1) {
            endpoint.append("set/");
        }

        for (int i = 0; i < jabberUsernames.length; i++) {
            try {
                // URL-encoding turns the '%' of an escaped '@' into "%25", so "a%_%b" is sent as
                // "a%25_%25b".
                endpoint.append(URLEncoder.encode(jabberUsernames[i], "UTF-8"));

            } catch (UnsupportedEncodingException ignored) {}

            if (i < jabberUsernames.length-1) {
                endpoint.append(";");
            }
        }

        // Only single-name URLs get the closing slash; batch URLs end on the last name.
        if (jabberUsernames.length <= 1 && !endpoint.toString().endsWith("/")) {
            endpoint.append("/");
        }

        return endpoint.toString();
    }

    /**
     * Maps one profile object to a LociUser. full_name, jid and id are required and throw
     * JSONException when absent. Missing email or phone_number become empty strings, and a missing
     * picture falls back to a stock image URL.
     */
    static LociUser parseUser(JSONObject json, boolean me) throws org.json.JSONException {
        String fullName = json.getString("full_name");
        String email = json.optString("email");
        String jid = json.getString("jid");

        String phoneNumber = null;
        String profilePictureURL = json.optString("profile_picture", "https://static.messenger.example/stock/profile_image.png");

        boolean verified = false;
        if (json.has("phone")) {
            phoneNumber = json.getJSONObject("phone").optString("phone_number");

            // is_verified is read only when present, so a phone without it stays unverified.
            if (json.getJSONObject("phone").has("is_verified"))
                verified = json.getJSONObject("phone").getBoolean("is_verified");
        }

        // The id arrives as a string and must hold a decimal number.
        long uid = Long.valueOf(json.getString("id"));
        // Location stays null unless the reply includes a location object with both coordinates.
        Location location = null;
        if (json.has("location")) {
            location = new Location("json");
            location.setLatitude(json.getJSONObject("location").getDouble("latitude"));
            location.setLongitude(json.getJSONObject("location").getDouble("longitude"));
        }

        return new LociUser(uid, jid, fullName, email, phoneNumber, verified, profilePictureURL, location, me);
    }

    /**
     * Turns an error body's error.code and error.message into a LociException. If either is
     * missing, the JSONException itself is returned, so the caller still gets an error to report.
     */
    private static Exception parseException(JSONObject json) {
        try {
            final String errorMessage = json.getJSONObject("error").getString("message");
            final String errorCode = json.getJSONObject("error").getString("code");

            return new LociException(Integer.parseInt(errorCode), errorMessage);

        } catch (org.json.JSONException e) {
            return e;
        }
    }

    public void getUser(String jabberUsername, final boolean forceRemoteFetch, final UserRequestListener listener) {
        // junit Assert throws AssertionFailedError when req is already set, so an instance can
        // start a second fetch only after cancel() clears req.
        Assert.assertTrue("you can only submit a request once", this.req == null);
        final String finalJabberUsername = tidyJabberUsername(jabberUsername);

        // A cache hit calls the listener synchronously and leaves req null. With forceRemoteFetch
        // set, both cache checks are skipped.
        if (!forceRemoteFetch && this.userCache.get(finalJabberUsername) != null) {
            listener.onSuccess(this.userCache.get(finalJabberUsername));
        } else if (!forceRemoteFetch && finalJabberUsername.equals(JABBER_USERNAME_ME) && this.userCache.getMe() != null) {
            listener.onSuccess(this.userCache.getMe());

        } else {
            final String endpoint = getEndpoint(new String[]{ finalJabberUsername });

            req = new BaseRequest(context,
                                  BaseRequest.HttpMethod.GET,
                                  endpoint,
                                  null,
                                  null);

            req.start(new BaseRequest.BaseRequestListener() {
                @Override
                public void onSuccess(int httpStatusCode, JSONObject json) {
                    if (httpStatusCode >= 200 && httpStatusCode <= 299) { // 2xx
                        // The cache is checked again when the reply arrives; if it now holds the
                        // user, that cached instance is returned and the JSON is not parsed.
                        if (!forceRemoteFetch && userCache.get(finalJabberUsername) != null) {
                            listener.onSuccess(userCache.get(finalJabberUsername));
                        } else if (!forceRemoteFetch && finalJabberUsername.equals(JABBER_USERNAME_ME) && userCache.getMe() != null) {
                            listener.onSuccess(userCache.getMe());

                        } else {
                            try {
                                boolean me = finalJabberUsername.equals(JABBER_USERNAME_ME);
                                LociUser user = parseUser(json, me);

                                // The parsed user goes into the general cache, and for the me
                                // sentinel also into the getMe slot.
                                userCache.put(user);
                                if (me) {
                                    userCache.setMe(user);
                                }

                                listener.onSuccess(user);

                            } catch (org.json.JSONException e) {
                                listener.onError(e);
                            }
                        }
                    } else if (httpStatusCode == 404) {
                        listener.onError(new LociException(404, "User not found"));

                    } else {
                        listener.onError(parseException(json));
                    }
                }

                @Override
                public void onError(Exception ex) {
                    listener.onError(ex);
                }
            });
        }
    }

    /**
     * Fetches several profiles in one call and reports them as an array in reply order. It has no
     * cache-first path and no assertion on req.
     */
    public void getUsers(final String[] jabberUsernames, final UsersRequestListener listener) {
        // A single name goes through getUser without forcing a remote fetch, so it may be answered
        // from the cache, and the result is wrapped in a one-element array.
        if (jabberUsernames.length == 1) {
            getUser(jabberUsernames[0], false,
                    new UserRequestListener() {
                        @Override
                        public void onSuccess(LociUser user) {
                            listener.onSuccess(new LociUser[]{ user });
                        }

                        @Override
                        public void onError(Exception error) {
                            listener.onError(error);
                        }
                    });

            return;
        }

        final String[] tidyJabberUsernames = new String[jabberUsernames.length];
        for (int i = 0; i < jabberUsernames.length; i++) {
            tidyJabberUsernames[i] = tidyJabberUsername(jabberUsernames[i]);
        }

        final String endpoint = getEndpoint(tidyJabberUsernames);

        req = new BaseRequest(context,
                BaseRequest.HttpMethod.GET,
                endpoint,
                null,
                null);

        req.start(new BaseRequest.BaseRequestListener() {
            @Override
            public void onSuccess(int httpStatusCode, JSONObject json) {
                if (httpStatusCode >= 200 && httpStatusCode <= 299) { // 2xx
                    final ArrayList<LociUser> users = new ArrayList<LociUser>();

                    try {
                        // The reply must carry a "profiles" array; each entry is parsed with me
                        // set to false.
                        final JSONArray profiles = json.getJSONArray("profiles");
                        for (int i = 0; i < profiles.length(); i++) {
                            LociUser user = parseUser(profiles.getJSONObject(i), false);

                            // return the reference to the real user - don't let the caller create a new instance of LociUser
                            if (userCache.get(user.getJid()) != null) {
                                user = userCache.get(user.getJid());
                            }

                            users.add(user);
                            // Profiles already cached before a JSONException stay cached even
                            // though the listener then gets only the error.
                            userCache.put(user);
                        }
                    } catch (org.json.JSONException e) {
                        listener.onError(e);
                        return;
                    }

                    listener.onSuccess(users.toArray(new LociUser[0]));

                } else {
                    // Unlike getUser, a 404 here is not special-cased and goes through
                    // parseException.
                    listener.onError(parseException(json));
                }
            }

            @Override
            public void onError(Exception ex) {
                listener.onError(ex);
            }
        });
    }

    @Override
    public void cancel() {
        if (req != null) {
            req.cancel();
            req = null;
        }
    }

    /**
     * Callback for one-user lookups; each path in getUser calls exactly one of these methods.
     */
    public interface UserRequestListener {
        public void onSuccess(LociUser user);
        public void onError(Exception error);
    }

    /**
     * Callback for batch lookups made through getUsers.
     */
    public interface UsersRequestListener {
        public void onSuccess(LociUser[] users);
        public void onError(Exception error);
    }
}
