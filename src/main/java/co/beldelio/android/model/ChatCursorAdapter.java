/*
 * Binds LociChat's history cursor to a list with two row layouts. Each row's type is chosen by
 * turning the cursor row into a ChatMessage and comparing its sender with me. bindView fills the
 * text, the time and the sender's round picture, stores the message as the view's tag for the
 * long-press listener, and marks received messages as read.
 */
package co.beldelio.android.model;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import co.beldelio.android.R;
import co.beldelio.android.app.Utilities;
import co.beldelio.android.sdk.LociUser;
import co.beldelio.android.sdk.chat.ChatMessage;
import co.beldelio.android.sdk.chat.LociChat;

import com.makeramen.RoundedImageView;

/**
 * Chat history rows from LociChat's cursor: messages from me as sent bubbles, the others as
 * received bubbles. A received message is marked read once it is shown. A long press goes to the
 * listener.
 */
public class ChatCursorAdapter extends CursorAdapter {

    public interface ChatCursorAdapterListener {
        void chatItemLongPressed(ChatMessage message);
    }

    /**
     * View types must run from 0 to getViewTypeCount() minus one, and these two values fill that
     * range.
     */
    private static final int TYPE_SENT = 0;
    private static final int TYPE_RECEIVED = 1;

    private final LociChat chat;

    private final ChatCursorAdapterListener listener;
    private final LociUser me;

    public ChatCursorAdapter(Context context, Cursor cursor, boolean autoRequery, ChatCursorAdapterListener listener,
                             LociUser me, LociChat chat) {
        super(context, cursor, autoRequery);
        this.listener = listener;
        this.me = me;
        this.chat = chat;
    }

    /**
     * Swaps in a new cursor over the history and closes the old one.
     */
    public void updateCursor(Cursor cursor) {
        changeCursor(cursor);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // getItem moves the shared cursor to the position and returns it, so the cursor is read at
        // once.
        Cursor cursor = (Cursor) getItem(position);
        return isSent(chat.cursorToChatMessage(cursor)) ? TYPE_SENT : TYPE_RECEIVED;
    }

    private boolean isSent(ChatMessage message) {
        // Depends on LociUser equality; a sender that is not equal to me is shown as received.
        return message.getFrom().equals(me);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ChatMessage message = chat.cursorToChatMessage(cursor);
        // Because getItemViewType uses the same test, the list only hands a recycled view to a row
        // of the same layout.
        int layout = isSent(message) ? R.layout.chat_bubble_sent : R.layout.chat_bubble_received;
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        // The listener is attached once per view and reads the tag rather than a captured message,
        // so it reports whichever message the view shows now.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.chatItemLongPressed((ChatMessage) v.getTag());
                return true;
            }
        });
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ChatMessage message = chat.cursorToChatMessage(cursor);
        view.setTag(message);

        TextView text = (TextView) view.findViewById(R.id.chat_textview);
        RoundedImageView image = (RoundedImageView) view.findViewById(R.id.chat_image);
        TextView time = (TextView) view.findViewById(R.id.chat_time);

        text.setText(message.getText());
        // The time format follows the device's 12- or 24-hour setting.
        time.setText(DateFormat.getTimeFormat(context).format(message.getDate()));
        Utilities.createRoundProfileImageView(image, message.getFrom().getProfilePictureURL(), context);

        if (!isSent(message)) {
            // Runs on every bind, including rebinds while scrolling, so the same message may be
            // marked read more than once.
            chat.markAsRead(message);
        }
    }
}
