/*
 * Logs a user in by posting either email and password or a Facebook access token as JSON, then, on
 * a 2xx reply, fetches the current user through the SDK and passes it to the caller's listener.
 * Both public entry points only build the body and hand it to the private login, which keeps the
 * HTTP request in req and the follow-up user fetch in userReq so that cancel can stop whichever is
 * running. A non-2xx reply becomes a LociException built from its error object. The one exception
 * is error code 709, which re-posts the same body to the signup endpoint and then follows the same
 * success and error path.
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

public class LoginRequest implements CancelableRequest {

    /**
     * Receives the outcome of a login: onSuccess with the fetched user, or onError with a network,
     * JSON or server error.
     */
    public interface LoginRequestListener {
        void onError(Exception e);
        void onSuccess(LociUser me);
    }

    private final Context context;
    private final LociSDK sdk;

    /**
     * The login or signup HTTP request started by this instance; cancel stops it and clears it.
     */
    private BaseRequest req;
    /**
     * Handle for the user fetch started after a 2xx reply, kept so that cancel can stop it as
     * well.
     */
    private CancelableRequest userReq;

    @Inject
    public LoginRequest(@ForApplication Context context, LociSDK sdk) {
        this.context = context;
        this.sdk = sdk;

    }

    /**
     * A JSONException while building the body goes to the listener and no request is sent.
     */
    public void login(String email, String password, final LoginRequestListener listener) {

        JSONObject json = new JSONObject();
        try {
            json.put("email", email);
            json.put("password", password);
        } catch (JSONException ex) {
            listener.onError(ex);
            return;
        }

        login(json, listener);
    }

    public void loginWithFacebook(String facebookAccessToken, final LoginRequestListener listener) {
        loginWithFacebook(facebookAccessToken, null, listener);
    }

    /**
     * With org.json a null value removes the key, so a null email leaves only access_token in the
     * body, and a null token is skipped. With both null, the body is an empty object.
     */
    public void loginWithFacebook(String facebookAccessToken, String email, final LoginRequestListener listener) {

        JSONObject json = new JSONObject();
        try {
            json.put("email", email);

            if (facebookAccessToken != null)
                json.put("access_token", facebookAccessToken);

        } catch (JSONException ex) {
            listener.onError(ex);
            return;
        }

        login(json, listener);
    }

    private void login(final JSONObject reqJSON, final LoginRequestListener listener) {

        // Precondition: each instance submits one request. A second call would replace req and
        // drop the handle to the first request.
        assert req == null: "you can only submit a request once";

        String endpoint = String.format("%s/login/", Constants.LOCI_SERVER_ENDPOINT);
        req = new BaseRequest(context, BaseRequest.HttpMethod.POST, endpoint, null, reqJSON.toString());
        req.start(new BaseRequest.BaseRequestListener() {
            @Override
            public void onError(Exception e) {
                listener.onError(e);
            }

            @Override
            public void onSuccess(int code, JSONObject json) {
                // Any status from 200 to 299 counts as success. The reply body is not read,
                // because the user comes from sdk.getMe.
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
                        // A non-2xx body must hold an error object with string fields message and
                        // code. A missing field raises JSONException, which is reported as is. The
                        // code string is read as a decimal integer.
                        String errorMessage = json.getJSONObject("error").getString("message");
                        String errorCode = json.getJSONObject("error").getString("code");
                        int errorCodeInt = Integer.parseInt(errorCode);

                        // Error 709: retry the same payload against signup
                        if (errorCodeInt == 709) {
                            // The retry reuses reqJSON unchanged, so signup receives exactly the
                            // login body. Replacing req means cancel now targets the signup
                            // request.
                            String endpoint = String.format("%s/signup/", Constants.LOCI_SERVER_ENDPOINT);
                            req = new BaseRequest(context, BaseRequest.HttpMethod.POST, endpoint, null, reqJSON.toString());
                            req.start(new BaseRequest.BaseRequestListener() {
                                @Override
                                public void onSuccess(int code, JSONObject json) {
                                    // The signup reply is handled like the login reply but without
                                    // a further retry, so any non-2xx status here becomes a
                                    // LociException.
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
                                            String errorMessage = json.getJSONObject("error").getString("message");
                                            String errorCode = json.getJSONObject("error").getString("code");
                                            int errorCodeInt = Integer.parseInt(errorCode);

                                            listener.onError(new LociException(errorCodeInt, errorMessage));
                                        } catch (JSONException e) {
                                            listener.onError(e);
                                        }
                                    }
                                }

                                @Override
                                public void onError(Exception error) {
                                    listener.onError(error);
                                }
                            });
                        } else {
                            // Example: {"error":{"code":"42","message":"m"}} reaches this line as
                            // LociException(42, "m").
                            listener.onError(new LociException(errorCodeInt, errorMessage));
                        }
                    } catch (JSONException e) {
                        listener.onError(e);
                    }

                }
            }
        });
    }

    @Override
    public void cancel() {
        // Each handle is nulled after cancelling, so a second cancel call does nothing.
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
