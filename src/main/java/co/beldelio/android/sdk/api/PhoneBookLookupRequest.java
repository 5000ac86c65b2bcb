/*
 * Sends a list of phone numbers to the server's phonebook lookup endpoint and returns the matching
 * users as an array. Each user parsed from the reply is swapped for the cached instance with the
 * same jid when one exists, and is then stored in the shared user cache, so callers and the cache
 * hold the same object for a jid. A non-2xx reply becomes a LociException built from the reply's
 * error object.
 */
package co.beldelio.android.sdk.api;

import android.content.Context;
import android.util.Log;

import co.beldelio.android.app.ForApplication;
import co.beldelio.android.sdk.Constants;
import co.beldelio.android.sdk.LociException;
import co.beldelio.android.sdk.LociUser;
import co.beldelio.android.sdk.LociUserCache;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBookLookupRequest implements CancelableRequest {
    public interface PhoneBookLookupRequestListener {
        void onError(Exception ex);
        void onSuccess(LociUser[] users);
    }

    private final Context context;
    private final LociUserCache userCache;
    /**
     * The HTTP request started by lookupLociUsers; cancel stops it and clears it.
     */
    private BaseRequest req;

    @Inject
    public PhoneBookLookupRequest(@ForApplication Context context, LociUserCache userCache) {
        this.context = context;
        this.userCache = userCache;
    }

    public void lookupLociUsers(String[] phoneNumbers, final PhoneBookLookupRequestListener listener) {
        // Precondition: each instance performs one lookup, since a second call would overwrite
        // req.
        assert req == null: "you can only submit a request once";

        JSONObject json = new JSONObject();
        try {
            JSONArray phoneNumbersJSON = new JSONArray();
            // Numbers are sent as given and in order. A null phoneNumbers array throws
            // NullPointerException before any request starts.
            for (String phoneNumber : phoneNumbers)
                phoneNumbersJSON.put(phoneNumber);
            json.put("phonebook", phoneNumbersJSON);
        } catch (JSONException ex) {
            listener.onError(ex);
            return;
        }

        String endpoint = String.format("%s/lociutilities/phonebook/", Constants.LOCI_SERVER_ENDPOINT);
        req = new BaseRequest(context, BaseRequest.HttpMethod.POST, endpoint, null, json.toString());
        req.start(new BaseRequest.BaseRequestListener() {
            @Override
            public void onError(Exception e) {
                listener.onError(e);
            }

            @Override
            public void onSuccess(int code, JSONObject json) {
                // Logs the whole reply body at info level for every status code.
                Log.i("locisdk", "Users: " + json);

                if (code >= 200 && code <= 299) {

                    try {
                        // Build an array out of the results, and return them.
                        ArrayList<LociUser> users = new ArrayList<>();

                        // A 2xx reply must hold an objects array, otherwise JSONException goes to
                        // onError. An empty array yields an empty result array.
                        JSONArray objects = json.getJSONArray("objects");
                        for (int i = 0; i < objects.length(); ++i) {
                            LociUser user = UserRequest.parseUser(objects.getJSONObject(i), false);

                            // Have an existing user in the cache? Use them instead.
                            if (userCache.get(user.getJid()) != null)
                                user = userCache.get(user.getJid());

                            // Example: with two users in the reply and only the first jid already
                            // cached, the result holds the cached object for the first user and
                            // the freshly parsed one for the second.
                            userCache.put(user);
                            users.add(user);
                        }

                        // The array keeps the order of the reply's objects array.
                        listener.onSuccess(users.toArray(new LociUser[0]));
                    } catch (JSONException ex) {
                        listener.onError(ex);
                    }
                } else {

                    try {
                        String errorMessage = json.getJSONObject("error").getString("message");
                        String errorCode = json.getJSONObject("error").getString("code");
                        int errorCodeInt = Integer.parseInt(errorCode);

                        listener.onError(new LociException(errorCodeInt, errorMessage));
                    } catch (JSONException e) {
                        listener.onError(e);
                    }

                }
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
}
