/*
 * Registers a new account by posting full name, email and password to the signup endpoint, then,
 * on a 2xx reply, fetches the current user through the SDK and passes it to the listener. The HTTP
 * request and the follow-up user fetch are kept in req and userReq, so cancel can stop whichever
 * is running. A non-2xx reply becomes a LociException built from the reply's error object.
 */
package co.beldelio.android.sdk.api;

import android.content.Context;

import co.beldelio.android.app.ForApplication;
import co.beldelio.android.sdk.Constants;
import co.beldelio.android.sdk.LociException;
import co.beldelio.android.sdk.LociSDK;
import co.beldelio.android.sdk.LociUser;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpRequest implements CancelableRequest {

    public interface SignUpRequestListener {
        void onError(Exception e);
        void onSuccess(LociUser me);
    }

    private final Context context;
    private final LociSDK sdk;

    /**
     * The signup HTTP request; cancel stops it and clears it.
     */
    private BaseRequest req;
    /**
     * The user fetch started after a 2xx reply, kept so that cancel reaches it too.
     */
    private CancelableRequest userReq;

    @Inject
    public SignUpRequest(@ForApplication Context context, LociSDK sdk) {
        this.context = context;
        this.sdk = sdk;

    }

    public void signUp(String email, String password, String fullName, final SignUpRequestListener listener) {
        // Precondition: each instance signs up once, since a second call would overwrite req.
        assert req == null: "you can only submit a request once";

        JSONObject json = new JSONObject();
        try {
            json.put("full_name", fullName);
            json.put("email", email);
            json.put("password", password);
        } catch (JSONException ex) {
            listener.onError(ex);
            return;
        }

        String endpoint = String.format("%s/signup/", Constants.LOCI_SERVER_ENDPOINT);
        req = new BaseRequest(context, BaseRequest.HttpMethod.POST, endpoint, null, json.toString());
        req.start(new BaseRequest.BaseRequestListener() {
            @Override
            public void onError(Exception e) {
                listener.onError(e);
            }

            @Override
            public void onSuccess(int code, JSONObject json) {
                // Any status from 200 to 299 counts as success. The reply body is ignored, because
                // the user comes from sdk.getMe.
                if (code >= 200 && code <= 299) {
                    // Pull in the users information, and return it through the saved callback.
                    userReq = sdk.getMe(true, new UserRequest.UserRequestListener() {
                        @Override
                        public void onSuccess(LociUser user) {
                            listener.onSuccess(user);
                        }

                        @Override
                        public void onError(Exception e) {
                            listener.onError(e);
                        }
                    });
                } else {
                    try {
                        // The error object must carry string fields message and code; a missing
                        // field is reported as the JSONException. Example:
                        // {"error":{"code":"42","message":"m"}} gives LociException(42, "m").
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
        // Both handles are nulled after cancelling, so repeated cancel calls are harmless.
        if (req != null) {
            req.cancel();
            req = null;
        }

        if (userReq != null) {
            userReq.cancel();
            userReq = null;
        }
    }
}
