/*
 * Launch dispatcher with no input of its own. It asks the SDK asynchronously whether the stored
 * session is valid and, in the callback, opens exactly one next screen and finishes itself.
 */
package co.beldelio.android.activity;

import android.content.Intent;
import android.os.Bundle;

import co.beldelio.android.R;
import co.beldelio.android.app.Utilities;
import co.beldelio.android.sdk.LociSDK;

import javax.inject.Inject;

/**
 * Launcher screen. It asks the SDK whether the stored session still holds and moves on: to the
 * map, to phone entry when the phone is not verified, or to the intro when signed out.
 */
public class SplashActivity extends BaseActivity {

    @Inject LociSDK sdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        sdk.isAuthenticated(new LociSDK.AuthenticationListener() {
            @Override
            public void onSuccess(boolean loggedIn) {
                Class<?> next;
                if (!loggedIn) {
                    next = IntroActivity.class;
                } else if (sdk.getMe().isPhoneVerified()) {
                    next = MapSearchActivity.class;
                } else {
                    next = SubmitPhoneNumberActivity.class;
                }
                startActivity(new Intent(SplashActivity.this, next));
                // Finishing removes the splash from the back stack, so back from the next screen
                // leaves the app instead of running the check again.
                finish();
            }

            @Override
            public void onError(Exception error) {
                // On error no screen is started and the splash stays up showing only the dialog;
                // the check is not retried.
                Utilities.showErrorDialog(SplashActivity.this, error.getLocalizedMessage());
            }
        });
    }
}
