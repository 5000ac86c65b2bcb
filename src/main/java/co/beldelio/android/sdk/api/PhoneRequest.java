/*
 * Runs the phone number calls: setPhoneNumber sends the number with PATCH, verifyPhoneNumber POSTs
 * the PIN, and requestResendPINNumber issues a GET with no body. All three store their request in
 * the single req field and report to the same listener type. A 2xx status calls onSuccess with no
 * data, and any other status is converted by handleJSONError. Each instance is meant to send one
 * of these requests.
 */
package co.beldelio.android.sdk.api;

import android.content.Context;

import co.beldelio.android.app.ForApplication;
import co.beldelio.android.sdk.Constants;
import co.beldelio.android.sdk.LociException;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRequest implements CancelableRequest {

    /**
     * onSuccess carries no payload, because success is judged only by the status code.
     */
    public interface PhoneRequestListener {
        void onError(Exception e);
        void onSuccess();
    }

    private final Context context;

    /**
     * Shared by all three calls, so one instance can run only one of them.
     */
    private BaseRequest req;

    @Inject
    public PhoneRequest(@ForApplication Context context) {
        this.context = context;
    }

    public void setPhoneNumber(String phoneNumber, final PhoneRequestListener listener) {
        // Precondition: req must still be null, which means one request per instance.
        assert req == null: "you can only submit a request once";

        JSONObject json = new JSONObject();
        try {
            json.put("phone_number", phoneNumber);
        } catch (JSONException ex) {
            listener.onError(ex);
            return;
        }

        String endpoint = String.format("%s/phone/", Constants.LOCI_SERVER_ENDPOINT);
        // Uses PATCH, unlike the other two calls.
        req = new BaseRequest(context, BaseRequest.HttpMethod.PATCH, endpoint, null, json.toString());
        req.start(new BaseRequest.BaseRequestListener() {
            @Override
            public void onSuccess(int code, JSONObject json) {
                if (code >= 200 && code <= 299)
                    listener.onSuccess();
                else
                    handleJSONError(json, listener);
            }

            @Override
            public void onError(Exception e) {
                listener.onError(e);
            }
        });
    }

    public void verifyPhoneNumber(String pin, final PhoneRequestListener listener) {
        // Same one-request precondition as setPhoneNumber.
        assert req == null: "you can only submit a request once";

        JSONObject json = new JSONObject();
        try {
            json.put("pin", pin);
        } catch (JSONException ex) {
            listener.onError(ex);
            return;
        }

        String endpoint = String.format("%s/verify/", Constants.LOCI_SERVER_ENDPOINT);
        req = new BaseRequest(context, BaseRequest.HttpMethod.POST, endpoint, null, json.toString());
        req.start(new BaseRequest.BaseRequestListener() {
            @Override
            public void onSuccess(int code, JSONObject json) {
                if (code >= 200 && code <= 299)
                    listener.onSuccess();
                else
                    handleJSONError(json, listener);
            }

            @Override
            public void onError(Exception e) {
                listener.onError(e);
            }
        });
    }

    public void requestResendPINNumber(final PhoneRequestListener listener) {
        // Same one-request precondition as the other calls.
        assert req == null: "you can only submit a request once";

        String endpoint = String.format("%s/resendpin/", Constants.LOCI_SERVER_ENDPOINT);
        // The body is null, so only the endpoint is sent.
        req = new BaseRequest(context, BaseRequest.HttpMethod.GET, endpoint, null, null);
        req.start(new BaseRequest.BaseRequestListener() {
            @Override
            public void onSuccess(int code, JSONObject json) {
                if (code >= 200 && code <= 299)
                    listener.onSuccess();
                else
                    handleJSONError(json, listener);
            }

            @Override
            public void onError(Exception e) {
                listener.onError(e);
            }
        });

    }

    /**
     * Turns a non-2xx reply into LociException from error.code and error.message. The code arrives
     * as a string and is parsed to an int, so "42" becomes 42. A missing error object or field is
     * reported as the JSONException itself.
     */
    private void handleJSONError(JSONObject json, PhoneRequestListener listener) {
        try {
            String errorMessage = json.getJSONObject("error").getString("message");
            String errorCode = json.getJSONObject("error").getString("code");
            int errorCodeInt = Integer.parseInt(errorCode);

            listener.onError(new LociException(errorCodeInt, errorMessage));
        } catch (JSONException e) {
            listener.onError(e);
        }
    }

    /**
     * Cancels the started request, if any. Calling cancel before any request does nothing.
     */
    @Override
    public void cancel() {
        if (req != null)
            req.cancel();
    }
}
