/*
 * ButterKnife binder for the Facebook connect screen. inject looks up the password field and the
 * connect button in the source view and makes a click on the button call onButtonConnectClicked on
 * the target; reset clears only the field.
 */
package co.beldelio.android.activity;

import android.view.View;

import butterknife.ButterKnife;

import co.beldelio.android.R;

public class ConnectFacebookWithEmailAccountActivity$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final co.beldelio.android.activity.ConnectFacebookWithEmailAccountActivity target, Object source) {
		View view;
		// findRequiredView fails with an error that quotes this description when the layout has no
		// view with the id.
		view = finder.findRequiredView(source, R.id.edit_text_password, "field 'editTextPassword'");
		target.editTextPassword = (android.widget.EditText) view;
		view = finder.findRequiredView(source, R.id.button_connect, "method 'onButtonConnectClicked'");
		view.setOnClickListener(
			new android.view.View.OnClickListener() {
				public void onClick(
					android.view.View p0) {
					target.onButtonConnectClicked();
				}
			});
	}

	public static void reset(co.beldelio.android.activity.ConnectFacebookWithEmailAccountActivity target) {
		// The connect button's click listener is not removed here.
		target.editTextPassword = null;
	}
}
