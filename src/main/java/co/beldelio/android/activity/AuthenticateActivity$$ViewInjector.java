/*
 * Butter Knife binder for AuthenticateActivity. inject finds each view by id in source through the
 * finder. It stores the Facebook login button in the target's field and wires the two other
 * buttons to the activity's click handlers.
 */
package co.beldelio.android.activity;

import android.view.View;

import butterknife.ButterKnife;

import co.beldelio.android.R;

import com.facebook.widget.LoginButton;

public class AuthenticateActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AuthenticateActivity target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted description names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.button_sign_in_with_facebook, "field 'buttonSignInWithFacebook'");
    target.buttonSignInWithFacebook = (LoginButton) view;
    view = finder.findRequiredView(source, R.id.button_sign_up_with_email, "method 'onSignUpWithEmail'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.onSignUpWithEmail();
      }
    });
    view = finder.findRequiredView(source, R.id.button_log_in, "method 'onButtonLogInClicked'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.onButtonLogInClicked();
      }
    });
  }

  /**
   * Only the stored field is cleared; the click listeners stay attached to their views.
   */
  public static void reset(AuthenticateActivity target) {
    target.buttonSignInWithFacebook = null;
  }
}
