/*
 * Collects a name, an email and a password, checks them locally, and then passes them to the SDK's
 * sign-up call. This activity is its own result listener. A progress dialog is opened before the
 * call and closed in both callbacks. On success it records that this device has signed up, links
 * the analytics identity to the new email, and opens phone entry.
 */
package co.beldelio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import co.beldelio.android.R;
import co.beldelio.android.app.Utilities;
import co.beldelio.android.model.Analytics;
import co.beldelio.android.sdk.LociSDK;
import co.beldelio.android.sdk.LociUser;
import co.beldelio.android.sdk.api.SignUpRequest;

import javax.inject.Inject;

/**
 * Sign-up with name, email and password. Empty fields are refused before any request; a new
 * account goes on to phone entry.
 */
public class SignUpActivity extends BaseActivity implements SignUpRequest.SignUpRequestListener {

    /**
     * Filled by injection in BaseActivity or its graph before use; both are read only after a
     * click or a callback.
     */
    @Inject LociSDK sdk;
    @Inject Analytics analytics;

    private EditText editTextName;
    private EditText editTextEmail;
    private EditText editTextPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        editTextName = (EditText) findViewById(R.id.edit_text_name);
        editTextEmail = (EditText) findViewById(R.id.edit_text_email);
        editTextPassword = (EditText) findViewById(R.id.edit_text_password);
        Button buttonSignUp = (Button) findViewById(R.id.button_sign_up);

        buttonSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonSignUpClicked();
            }
        });
    }

    private void onButtonSignUpClicked() {
        // Name and email are trimmed, so a field holding only spaces counts as empty and the
        // stored values have no outer spaces.
        String name = editTextName.getText().toString().trim();
        String email = editTextEmail.getText().toString().trim();
        // The password is not trimmed, so leading and trailing spaces are sent, and a password
        // made only of spaces passes the empty check.
        String password = editTextPassword.getText().toString();

        // The fields are checked in screen order and only the first empty one is reported, e.g. an
        // empty name and an empty email show only the name error.
        if (name.length() == 0) {
            showError(R.string.error_bad_name);
        } else if (email.length() == 0) {
            showError(R.string.error_bad_email);
        } else if (password.length() == 0) {
            showError(R.string.error_bad_password);
        } else {
            showProgressDialog();
            sdk.signUp(email, password, name, this);
        }
    }

    @Override
    public void onSuccess(LociUser me) {
        hideProgressDialog();
        // Stored before the next screen opens, so the flag is kept even if the user leaves phone
        // entry early.
        Utilities.setSignedUpPreviously(this, true);
        analytics.aliasOnSignUp(me.getEmail(), me.getFullName());
        // This screen is not finished, so back from phone entry returns to the filled-in form.
        startActivity(new Intent(this, SubmitPhoneNumberActivity.class));
    }

    @Override
    public void onError(Exception e) {
        hideProgressDialog();
        Utilities.showErrorDialog(this, e.getLocalizedMessage());
    }
}
