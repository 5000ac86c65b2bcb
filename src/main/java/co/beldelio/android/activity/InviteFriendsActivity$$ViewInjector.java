/*
 * Binds mListView to its list view id through a ButterKnife finder, which fails with the field
 * name if the id is missing, and reset sets the field back to null.
 */
package co.beldelio.android.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import co.beldelio.android.R;

public class InviteFriendsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final InviteFriendsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.invite_friends_listview, "field 'mListView'");
    target.mListView = (ListView) view;
  }

  public static void reset(InviteFriendsActivity target) {
    target.mListView = null;
  }
}
