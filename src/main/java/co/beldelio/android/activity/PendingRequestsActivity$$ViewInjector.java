/*
 * Looks up three views by id in the source and stores them in PendingRequestsActivity's fields,
 * and reset clears those fields again. findRequiredView fails with the quoted field description if
 * an id is absent, and each cast fails if the view found is of another type.
 */
package co.beldelio.android.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import co.beldelio.android.R;
import co.beldelio.android.view.CustomFontTextView;
import co.beldelio.android.view.HeaderGridView;

public class PendingRequestsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final co.beldelio.android.activity.PendingRequestsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.request_grid, "field 'gridView'");
    target.gridView = (HeaderGridView) view;
    view = finder.findRequiredView(source, R.id.empty_screen_layout, "field 'emptyScreenLayout'");
    target.emptyScreenLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.empty_screen_text, "field 'emptyScreenTextView'");
    target.emptyScreenTextView = (CustomFontTextView) view;
  }

  /**
   * Only the field references are nulled; the views and the layout are left as they are.
   */
  public static void reset(co.beldelio.android.activity.PendingRequestsActivity target) {
    target.gridView = null;
    target.emptyScreenLayout = null;
    target.emptyScreenTextView = null;
  }
}
