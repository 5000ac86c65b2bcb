/*
 * Screen that links the signed-in Facebook account to an existing email account. A click reads the
 * typed password and the active Facebook session's access token, then starts an asynchronous "me"
 * request to get the user's email. On a user result it passes token, email and password to the
 * SDK, with this activity as listener. onSuccess and onError dismiss the progress dialog shown by
 * the click. Success opens the map search screen for verified phones and the phone submission
 * screen otherwise.
 */
package co.beldelio.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import co.beldelio.android.R;
import co.beldelio.android.app.Utilities;
import co.beldelio.android.sdk.LociSDK;
import co.beldelio.android.sdk.LociUser;
import co.beldelio.android.sdk.api.ConnectFacebookAccountRequest;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import javax.inject.Inject;

public class ConnectFacebookWithEmailAccountActivity extends BaseActivity implements ConnectFacebookAccountRequest.ConnectFacebookAccountRequestListener {

    @InjectView(R.id.edit_text_password)
    EditText editTextPassword;

    @Inject
    LociSDK sdk;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_facebook_with_email_account);
        // Must follow setContentView so the bound views exist in the inflated layout.
        ButterKnife.inject(this);
    }

    @OnClick(R.id.button_connect)
    public void onButtonConnectClicked() {
        progressDialog = Utilities.showProgressDialog(this, R.string.loading_connecting);
        final String password = editTextPassword.getText().toString();
        // The token is captured before the async request so the callback can use it.
        final String accessToken = Session.getActiveSession().getAccessToken();

        Request request = Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback() {
            @Override
            public void onCompleted(GraphUser user, Response response) {
                if (user != null) {
                    // Map.get returns null when the response has no "email" entry, and that null
                    // is passed on unchanged.
                    String email = (String) user.asMap().get("email");
                    sdk.connectFacebookWithEmailAccount(accessToken, email, password,
                            ConnectFacebookWithEmailAccountActivity.this);
                } else {
                    // The dialog is closed here because the SDK call, and with it onSuccess or
                    // onError, is never reached on this path.
                    progressDialog.dismiss();
                    Utilities.showErrorDialog(ConnectFacebookWithEmailAccountActivity.this,
                            R.string.error_getting_facebook_user);
                }
            }
        });
        Request.executeBatchAsync(request);
    }

    @Override
    public void onSuccess(LociUser user) {
        progressDialog.dismiss();
        // Success sends the user to one of two next screens depending on phone verification.
        if (user.isPhoneVerified()) {
            startActivity(new Intent(this, MapSearchActivity.class));
        } else {
            startActivity(new Intent(this, SubmitPhoneNumberActivity.class));
        }
    }

    @Override
    public void onError(Exception error) {
        progressDialog.dismiss();
        Utilities.showErrorDialog(this, error.getLocalizedMessage());
    }
}
