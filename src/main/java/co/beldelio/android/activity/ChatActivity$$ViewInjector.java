/*
 * Butter Knife binder for ChatActivity. inject finds six views by id in source and casts each into
 * its field on the target. reset nulls the same six fields.
 */
package co.beldelio.android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;

import co.beldelio.android.R;
import co.beldelio.android.view.CustomFontTextView;
import co.beldelio.android.view.TypewriterTextView;

import com.makeramen.RoundedImageView;

public class ChatActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChatActivity target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted description names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.chat_listview, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.chat_edittext, "field 'composeEditText'");
    target.composeEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.chat_send, "field 'sendButton'");
    target.sendButton = (Button) view;
    view = finder.findRequiredView(source, R.id.header_name, "field 'headerName'");
    target.headerName = (CustomFontTextView) view;
    view = finder.findRequiredView(source, R.id.header_profile_image, "field 'headerImage'");
    target.headerImage = (RoundedImageView) view;
    view = finder.findRequiredView(source, R.id.header_status, "field 'headerStatus'");
    target.headerStatus = (TypewriterTextView) view;
  }

  /**
   * Clears every field that inject set.
   */
  public static void reset(ChatActivity target) {
    target.listView = null;
    target.composeEditText = null;
    target.sendButton = null;
    target.headerName = null;
    target.headerImage = null;
    target.headerStatus = null;
  }
}
