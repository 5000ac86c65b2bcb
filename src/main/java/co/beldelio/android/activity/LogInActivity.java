/*
 * Signs a user in. The log-in button reads the email and password, shows a progress dialog and
 * calls sdk.login with this activity as the listener. On success the user is identified to
 * analytics, the current user is fetched again through sdk.getMe, and the app opens
 * MapSearchActivity if the phone is verified or SubmitPhoneNumberActivity if not. Either failure
 * closes the dialog and shows the error message.
 */
package co.beldelio.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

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
import co.beldelio.android.sdk.api.UserRequest;

import javax.inject.Inject;

public class LogInActivity extends BaseActivity implements LoginRequest.LoginRequestListener {
	
	@Inject LociSDK sdk;
	@Inject Analytics   analytics;
	
	@InjectView(R.id.edit_text_email)		EditText		editTextEmail;
	@InjectView(R.id.edit_text_password)	EditText		editTextPassword;
	
	private CancelableRequest	loginRequest;
	
	/**
	 * Set on each button press and dismissed by whichever callback ends the request, so every
	 * success and failure path depends on a press having happened first.
	 */
	private ProgressDialog progressDialog;
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_in);
		ButterKnife.inject(this);
	}
	   
	@Override
    protected void onStart() {
		super.onStart();
        analytics.trackLogInScreenViewed();
    }
		   
	@OnClick(R.id.button_log_in) public void onButtonLogInClicked() {
		 this.progressDialog = Utilities.showProgressDialog(this);
		 
		 String email 		= editTextEmail.getText().toString();
		 String password 	= editTextPassword.getText().toString();
		 loginRequest = sdk.login(email, password, this);
	}

	@Override
	public void onSuccess(final LociUser lociUser) {
		analytics.identifyOnLogIn(lociUser.getEmail(), lociUser.getFullName());
		// The progress dialog stays open across this second request and is closed in both of its
		// callbacks.
		sdk.getMe(true, new UserRequest.UserRequestListener() {
			@Override
			public void onSuccess(LociUser user) {
				LogInActivity.this.progressDialog.dismiss();
				
				// The verified-phone check decides the next screen, and this activity stays in the
				// back stack in both cases.
				if (user.isPhoneVerified()) {
					Intent i = new Intent(LogInActivity.this, MapSearchActivity.class);
					startActivity(i);
				} else {
					Intent i = new Intent(LogInActivity.this, SubmitPhoneNumberActivity.class);
					startActivity(i);
				}
			}
			@Override
			public void onError(Exception ex) {
				// If the user fetch fails, the dialog closes, the error is shown and the screen
				// stays as it is.
				LogInActivity.this.progressDialog.dismiss();
				Utilities.showErrorDialog(LogInActivity.this, ex.getLocalizedMessage());

			}
		});

	}


	@Override
	public void onError(Exception ex) {
		progressDialog.dismiss();
		
		// Only a LociException carries a code, and the code is logged before the generic error
		// dialog is shown.
		if (ex instanceof LociException) {
			LociException lociException = (LociException)ex;
			Log.i("devuser", "exception code: " + lociException.getCode());
		}
		Utilities.showErrorDialog(this, ex.getLocalizedMessage());
		
	}

}
