/*
 * Sign-in screen that turns an opened Facebook session into a backend login. UiLifecycleHelper
 * forwards session changes to call, which starts one loginWithFacebook request with the session's
 * access token. The request reports back through onSuccess or onError. logInWithFBReq is non-null
 * only while a request is in flight, which blocks duplicates, and both outcomes clear it. The
 * email sign-up and log-in buttons only open other screens.
 */
package co.beldelio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import co.beldelio.android.R;
import co.beldelio.android.app.Utilities;
import co.beldelio.android.model.Analytics;
import co.beldelio.android.sdk.LociException;
import co.beldelio.android.sdk.LociSDK;
import co.beldelio.android.sdk.LociUser;
import co.beldelio.android.sdk.api.CancelableRequest;
import co.beldelio.android.sdk.api.LoginRequest;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;

import java.util.Arrays;

import javax.inject.Inject;

public class AuthenticateActivity extends BaseActivity implements Session.StatusCallback, LoginRequest.LoginRequestListener {

    private UiLifecycleHelper uiHelper;
    private CancelableRequest logInWithFBReq;

    @Inject
    LociSDK sdk;

    @Inject
    Analytics analytics;

    @InjectView(R.id.button_sign_in_with_facebook)
    LoginButton buttonSignInWithFacebook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authenticate);
        ButterKnife.inject(this);
        // The Facebook button asks for these read permissions when it starts its own login flow.
        buttonSignInWithFacebook.setReadPermissions(Arrays.asList("public_profile", "email"));
        // This activity is passed as both host and status callback, so session changes reach call.
        uiHelper = new UiLifecycleHelper(this, this);
        uiHelper.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        analytics.trackAuthenticateScreenViewed();
    }

    @Override
    public void onResume() {
        super.onResume();
        Session session = Session.getActiveSession();
        // Replays a session that opened or closed while this screen was not resumed. Only an
        // opened state leads to a login inside call.
        if (session != null && (session.isOpened() || session.isClosed())) {
            call(session, session.getState(), null);
        }
        uiHelper.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the Facebook SDK complete a login that returned from its own screen.
        uiHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
        // A backend login still in flight answers no destroyed screen. The recreated one replays
        // the open session in onResume and logs in again.
        if (logInWithFBReq != null) {
            logInWithFBReq.cancel();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }

    @OnClick(R.id.button_sign_up_with_email)
    public void onSignUpWithEmail() {
        startActivity(new Intent(this, SignUpActivity.class));
    }

    @OnClick(R.id.button_log_in)
    public void onButtonLogInClicked() {
        startActivity(new Intent(this, LogInActivity.class));
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        // The null check keeps this to one request. If onResume and the status callback both
        // report OPENED, only the first one logs in.
        if (state.isOpened() && logInWithFBReq == null) {
            showProgressDialog(R.string.loading_logging_in);
            // Reads the token from the active session, not from the session argument.
            logInWithFBReq = sdk.loginWithFacebook(Session.getActiveSession()
                    .getAccessToken(), this);
        }
    }

    @Override
    public void onSuccess(LociUser user) {
        // Cleared first so a later opened state can start a fresh login.
        logInWithFBReq = null;
        hideProgressDialog();
        // The first login on this device records the sign-up flag and aliases the user in
        // analytics. Later logins identify the user instead.
        if (Utilities.hasSignedUpPreviously(this)) {
            analytics.identifyOnLogIn(user.getEmail(), user.getFullName());
        } else {
            Utilities.setSignedUpPreviously(this, true);
            analytics.aliasOnSignUp(user.getEmail(), user.getFullName());
        }
        // A verified phone goes to the map and finishes this screen. Otherwise the phone screen
        // opens and this screen stays on the back stack.
        if (user.isPhoneVerified()) {
            startActivity(new Intent(this, MapSearchActivity.class));
            finish();
        } else {
            startActivity(new Intent(this, SubmitPhoneNumberActivity.class));
        }
    }

    @Override
    public void onError(Exception ex) {
        logInWithFBReq = null;
        hideProgressDialog();
        if (ex instanceof LociException) {
            LociException lociException = (LociException) ex;
            // Code 707 opens ConnectFacebookWithEmailAccountActivity. Code 706 is only logged.
            // Both return without showing an error dialog.
            if (lociException.getCode() == 707) {
                startActivity(new Intent(this,
                        ConnectFacebookWithEmailAccountActivity.class));
                return;
            } else if (lociException.getCode() == 706) {
                Log.i("devuser", "ERROR_CODE_PROMPT_FOR_EMAIL " + ex.getMessage());
                return;
            }
        }
        // Any other code, and any exception that is not a LociException, shows its localized
        // message.
        Utilities.showErrorDialog(this, ex.getLocalizedMessage());
    }
}
