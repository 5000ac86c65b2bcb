/*
 * Looks up the grid, the empty-state layout and its text view by id and stores them in
 * ProfileActivity's fields; reset clears those fields. A missing id makes findRequiredView fail
 * with the quoted field description, and a view of another type makes the cast fail.
 */
package co.beldelio.android.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import co.beldelio.android.R;
import co.beldelio.android.view.CustomFontTextView;
import co.beldelio.android.view.HeaderGridView;

public class ProfileActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final co.beldelio.android.activity.ProfileActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_grid, "field 'gridView'");
    target.gridView = (HeaderGridView) view;
    view = finder.findRequiredView(source, R.id.empty_screen_layout, "field 'emptyScreenLayout'");
    target.emptyScreenLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.empty_screen_text, "field 'emptyScreenTextView'");
    target.emptyScreenTextView = (CustomFontTextView) view;
  }

  /**
   * Only the field references are nulled; the views themselves are left as they are.
   */
  public static void reset(co.beldelio.android.activity.ProfileActivity target) {
    target.gridView = null;
    target.emptyScreenLayout = null;
    target.emptyScreenTextView = null;
  }
}
