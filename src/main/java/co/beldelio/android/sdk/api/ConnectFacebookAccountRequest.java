/*
 * Links a Facebook access token to an account identified by email and password, then loads the
 * current user. connect posts the three values as JSON to the server's connect endpoint through
 * BaseRequest. On a 2xx reply it chains into sdk.getMe and passes the resulting LociUser to the
 * listener. Otherwise it reports a LociException built from the error body. cancel stops whichever
 * of the two requests is still held.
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

public class ConnectFacebookAccountRequest implements CancelableRequest {

	private final Context context;
	private final LociSDK sdk;
	/**
	 * Holds the follow-up getMe request so that cancel can still stop it after the POST has
	 * completed.
	 */
	private CancelableRequest userReq;

	@Inject
	public ConnectFacebookAccountRequest(@ForApplication Context context, LociSDK sdk) {
		this.context = context;
		this.sdk = sdk;
	}

	private BaseRequest req;

	public interface ConnectFacebookAccountRequestListener {
		void onSuccess(LociUser user);
		void onError(Exception ex);
	}


	public void connect(String facebookAccessToken, String email, String password, final ConnectFacebookAccountRequestListener listener) {
		// Each instance handles one connect call. req is set below and only cleared by cancel.
		assert req == null : "you can only submit a request once";

		JSONObject json = new JSONObject();
		try {
			json.put("access_token", facebookAccessToken);
			json.put("email", email);
			json.put("password", password);
		} catch (JSONException ex) {
			listener.onError(ex);
			return;
		}

		// The URL is the server endpoint constant followed by /connect/.
		String endpoint = String.format("%s/connect/", Constants.LOCI_SERVER_ENDPOINT);

		req = new BaseRequest(context, BaseRequest.HttpMethod.POST, endpoint, null, json.toString());
		req.start(new BaseRequest.BaseRequestListener() {
			@Override
			public void onSuccess(int httpStatusCode, JSONObject json) {
				// Any status outside 200–299, such as 400 or 500, counts as failure. The body is
				// then expected to hold error.code and error.message.
				if (httpStatusCode < 200 || httpStatusCode > 299) {
					// error
					try {
						String errorMessage = json.getJSONObject("error").getString("message");
						String errorCode = json.getJSONObject("error").getString("code");
						// The error code arrives as a string; for example "42" becomes the integer
						// 42 in the LociException.
						listener.onError(new LociException(Integer.parseInt(errorCode), errorMessage));
					} catch (JSONException ex) {
						listener.onError(ex);
					}

					return;
				}


				// The connect reply body is not read. Instead the user is fetched with getMe, and
				// that request is kept so cancel can reach it.
				userReq = sdk.getMe(new UserRequest.UserRequestListener() {
					@Override
					public void onSuccess(LociUser user) {
						listener.onSuccess(user);
					}

					@Override
					public void onError(Exception error) {
						listener.onError(error);
					}
				});
			}

			@Override
			public void onError(Exception ex) {
				listener.onError(ex);
			}
		});
	}

	@Override
	public void cancel() {
		// Both references are cleared after cancelling, so a second cancel, or one made before
		// connect, does nothing.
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
