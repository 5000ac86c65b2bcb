/*
 * Binds the email and password fields and wires the log-in button's click to onButtonLogInClicked
 * through a ButterKnife finder. reset sets only the two fields back to null, so the click listener
 * stays attached to the button view.
 */
package co.beldelio.android.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import co.beldelio.android.R;

public class LogInActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LogInActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_text_email, "field 'editTextEmail'");
    target.editTextEmail = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_text_password, "field 'editTextPassword'");
    target.editTextPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.button_log_in, "method 'onButtonLogInClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onButtonLogInClicked();
        }
      });
  }

  public static void reset(LogInActivity target) {
    target.editTextEmail = null;
    target.editTextPassword = null;
  }
}
