/*
 * Implements the Apache HttpClient CookieStore on top of SharedPreferences, writing each cookie as
 * a JSON string. It rebuilds BasicClientCookie objects from those strings on every getCookies
 * call. Nothing is cached in memory, so separate instances see the same stored cookies, and each
 * change is committed at once.
 */
package co.beldelio.android.sdk.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A CookieStore kept in the "cookies" SharedPreferences, so the session cookie outlives the
 * process. Each cookie is one JSON entry keyed by name@domain; every instance reads the same file.
 */
public class PersistentCookieStore implements CookieStore {
    private static final String PREFERENCES_NAME = "cookies";

    private final SharedPreferences preferences;

    public PersistentCookieStore(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A cookie named sid for domain d is stored under sid@d, so the same name on two domains gives
     * two entries, while path is not part of the key.
     */
    private static String key(Cookie cookie) {
        return cookie.getName() + "@" + cookie.getDomain();
    }

    /**
     * Replaces any cookie with the same name and domain. An expired cookie only removes the old
     * one, which is how a server deletes its cookie.
     */
    @Override
    public void addCookie(Cookie cookie) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key(cookie));
        // isExpired is false for a cookie with no expiry date, so session cookies are stored too.
        if (!cookie.isExpired(new Date())) {
            try {
                JSONObject json = new JSONObject();
                json.put("name", cookie.getName());
                json.put("value", cookie.getValue());
                json.put("domain", cookie.getDomain());
                json.put("path", cookie.getPath());
                json.put("secure", cookie.isSecure());
                json.put("version", cookie.getVersion());
                if (cookie.getExpiryDate() != null) {
                    // Stored as epoch milliseconds; the key is left out when there is no expiry,
                    // and getCookies then sets none.
                    json.put("expiry", cookie.getExpiryDate().getTime());
                }
                editor.putString(key(cookie), json.toString());
            } catch (JSONException ignored) {}
        }
        editor.commit();
    }

    @Override
    public List<Cookie> getCookies() {
        ArrayList<Cookie> cookies = new ArrayList<Cookie>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            try {
                // Every entry in the file is read as a cookie string; one whose JSON is unreadable
                // or lacks a name is skipped by the catch below.
                JSONObject json = new JSONObject((String) entry.getValue());
                BasicClientCookie cookie = new BasicClientCookie(json.getString("name"), json.optString("value", null));
                cookie.setDomain(json.optString("domain", null));
                cookie.setPath(json.optString("path", null));
                // optBoolean and optInt give false and 0 when the field is missing.
                cookie.setSecure(json.optBoolean("secure"));
                cookie.setVersion(json.optInt("version"));
                if (json.has("expiry")) {
                    cookie.setExpiryDate(new Date(json.getLong("expiry")));
                }
                cookies.add(cookie);
            } catch (JSONException ignored) {}
        }
        return cookies;
    }

    public void deleteCookie(Cookie cookie) {
        preferences.edit().remove(key(cookie)).commit();
    }

    @Override
    public boolean clearExpired(Date date) {
        boolean removed = false;
        // Works from a fresh read of the store, deleting matches one commit at a time.
        for (Cookie cookie : getCookies()) {
            if (cookie.isExpired(date)) {
                deleteCookie(cookie);
                removed = true;
            }
        }
        return removed;
    }

    @Override
    public void clear() {
        preferences.edit().clear().commit();
    }
}
