/*
 * Binds InboxActivity's three view fields to their layout ids through a ButterKnife finder, and
 * reset sets them back to null. inject has to run after the layout is set, because
 * findRequiredView fails on any id it cannot find and names the missing field in its message.
 */
package co.beldelio.android.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import co.beldelio.android.R;
import co.beldelio.android.view.CustomFontTextView;

public class InboxActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final InboxActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.inbox_listview, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.empty_screen_layout, "field 'emptyScreenLayout'");
    target.emptyScreenLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.empty_screen_text, "field 'emptyScreenTextView'");
    target.emptyScreenTextView = (CustomFontTextView) view;
  }

  public static void reset(InboxActivity target) {
    target.listView = null;
    target.emptyScreenLayout = null;
    target.emptyScreenTextView = null;
  }
}
