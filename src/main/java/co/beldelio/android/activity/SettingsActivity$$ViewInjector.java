/*
 * Binds the location-sharing switch to SettingsActivity's field and routes three view events to
 * its handlers. Each check change on the switch calls onShareLocationCheckChange with the new
 * state, and clicks on the logout and privacy buttons call their handlers. The two buttons are
 * looked up only to attach listeners and are not stored. Each missing id makes findRequiredView
 * fail with its quoted description.
 */
package co.beldelio.android.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.ButterKnife;

import co.beldelio.android.R;

public class SettingsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final co.beldelio.android.activity.SettingsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.switch_share_location, "field 'switchShareLocation' and method 'onShareLocationCheckChange'");
    target.switchShareLocation = (Switch) view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          // p1 is the new checked state; the CompoundButton argument is not passed on.
          target.onShareLocationCheckChange(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.button_logout, "method 'onButtonLogoutClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onButtonLogoutClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.button_privacy, "method 'onButtonPrivacyClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onButtonPrivacyClicked();
        }
      });
  }

  /**
   * Only the switch field is nulled; all three listeners stay attached to their views and keep a
   * reference to target.
   */
  public static void reset(co.beldelio.android.activity.SettingsActivity target) {
    target.switchShareLocation = null;
  }
}
