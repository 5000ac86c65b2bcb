/*
 * Runs the screen where the user enters the PIN sent to their phone, sends it through the SDK and
 * moves on to the map search once it is accepted. The activity itself is the listener for the
 * verify request, so onSuccess and onError here answer only that request. The resend request gets
 * its own listener and ends in a toast instead of navigation. Each request shows a progress dialog
 * that its callbacks hide, and sdk and analytics must be injected before onStart reads analytics.
 */
package co.beldelio.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import co.beldelio.android.R;
import co.beldelio.android.app.Utilities;
import co.beldelio.android.model.Analytics;
import co.beldelio.android.sdk.LociSDK;
import co.beldelio.android.sdk.api.PhoneRequest;

import javax.inject.Inject;

public class VerifyPhoneNumberWithPINActivity extends BaseActivity
        implements PhoneRequest.PhoneRequestListener {
    @InjectView(R.id.image_view_pin_verification) ImageView imageViewPINVerification;
    @InjectView(R.id.edit_text_pin) EditText editTextPIN;
    @InjectView(R.id.button_submit_pin) Button buttonSubmitPIN;

    @Inject
    LociSDK sdk;

    @Inject
    Analytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_verify_phone_number);
        ButterKnife.inject(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        analytics.trackPINSubmissionScreenViewed();
    }

    @OnClick(R.id.button_submit_pin)
    public void onButtonSubmitPINClicked() {
        // Trimming means a PIN of only spaces becomes empty and gets the error dialog without any
        // call to the SDK.
        String pin = editTextPIN.getText().toString().trim();

        if (pin.length() == 0) {
            Utilities.showErrorDialog(this, R.string.error_bad_pin);
        } else {
            showProgressDialog(R.string.loading_submit_pin);
            sdk.verifyPhoneNumber(pin, this);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editTextPIN.getWindowToken(), 0);
        }
    }

    @Override
    public void onSuccess() {
        hideProgressDialog();

        // Input and submit are disabled so the accepted PIN cannot be sent again during the
        // one-second wait before leaving the screen.
        editTextPIN.setEnabled(false);
        buttonSubmitPIN.setEnabled(false);
        imageViewPINVerification.setImageResource(R.drawable.pin_verified);


        // Posting through a Handler on the main looper runs the navigation on the UI thread 1000
        // ms later.
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(VerifyPhoneNumberWithPINActivity.this, MapSearchActivity.class);
                // NEW_TASK together with CLEAR_TASK clears the current task, so pressing back from
                // the map search does not return to this or earlier screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }, 1000);
    }

    @OnClick(R.id.button_resend_pin)
    public void onButtonResendPINClicked() {
        showProgressDialog(R.string.loading_resending_pin);
        // A separate listener keeps a resend success from running the activity's onSuccess, which
        // would lock the form and leave the screen.
        sdk.requestResendPINNumber(new PhoneRequest.PhoneRequestListener() {
            @Override
            public void onSuccess() {
                hideProgressDialog();
                Toast.makeText(VerifyPhoneNumberWithPINActivity.this, R.string.toast_pin_resent, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Exception ex) {
                hideProgressDialog();
                Utilities.showErrorDialog(VerifyPhoneNumberWithPINActivity.this, ex.getLocalizedMessage());

            }
        });
    }

    @Override
    public void onError(Exception ex) {
        hideProgressDialog();
        Utilities.showErrorDialog(this, ex.getLocalizedMessage());
    }
}
