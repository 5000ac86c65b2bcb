/*
 * Stand-in for the Facebook Android SDK 3 Request: the "me" request reads the profile of the
 * session's access token from the stand-in program at
 * System.getProperty("facebook.graph.endpoint") + "/me?access_token=<token>" off the main thread
 * and calls back on the main thread.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A Graph API request for the signed-in user.
 */
public class Request {

    private final Session session;
    private final GraphUserCallback callback;

    /**
     * Called on the main thread with the user read, or null when the request failed.
     */
    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    /**
     * Runs the requests one after another on a background thread.
     */
    public static void executeBatchAsync(final Request... requests) {
        // Unlike the SDK, which sends the requests as one Graph API batch and returns a
        // RequestAsyncTask, this stub returns nothing and makes one plain HTTP GET per request, in
        // order, on a new thread, posting each callback to the main looper.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Request request : requests) {
                    final GraphUserCallback callback = request.callback;
                    final GraphUser user = request.readMe();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // Every callback gets an empty Response, so a failure shows only
                                // as a null user; the SDK's Response carries the error.
                                callback.onCompleted(user, new Response());
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private GraphUser readMe() {
        String token = session == null ? null : session.getAccessToken();
        if (token == null) {
            return null;
        }
        try {
            URL url = new URL(System.getProperty("facebook.graph.endpoint", "https://graph.facebook.com")
                    + "/me?access_token=" + URLEncoder.encode(token, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                JSONObject json = new JSONObject(body.toString("UTF-8"));
                final Map<String, Object> fields = new HashMap<String, Object>();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    fields.put(key, json.isNull(key) ? null : json.get(key));
                }
                return new GraphUser() {
                    @Override
                    public Map<String, Object> asMap() {
                        return fields;
                    }
                };
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        } catch (JSONException e) {
            return null;
        }
    }
}
