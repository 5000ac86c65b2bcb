/*
 * Binds InboxItem entries to inbox_row views for a list, reusing recycled rows and sending row
 * taps to a listener supplied at construction. getView fills the picture, name, last message and
 * time, then sets a bold or normal style from the read flag.
 */
package co.beldelio.android.model;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.beldelio.android.R;
import co.beldelio.android.app.Utilities;

import com.makeramen.RoundedImageView;

import java.util.List;

/**
 * Inbox rows: the buddy's picture and name, the last message and its time. Unread conversations
 * show the name and message in bold. A tap on a row goes to the listener.
 */
public class InboxListAdapter extends ArrayAdapter<InboxItem> {

    public interface InboxListAdapterListener {
        void inboxRowClicked(InboxItem inboxItem);
    }

    private final InboxListAdapterListener listener;

    public InboxListAdapter(Context context, List<InboxItem> items, InboxListAdapterListener listener) {
        super(context, R.layout.inbox_row, items);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps the text, style and click listener it last had, so every field
        // below is set again on each call.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.inbox_row, parent, false);
        }

        final InboxItem item = getItem(position);

        RoundedImageView image = (RoundedImageView) row.findViewById(R.id.inbox_row_profile_image);
        TextView name = (TextView) row.findViewById(R.id.inbox_row_name);
        TextView message = (TextView) row.findViewById(R.id.inbox_message);
        TextView time = (TextView) row.findViewById(R.id.inbox_row_time);

        Utilities.createRoundProfileImageView(image, item.getBuddy().getProfilePictureURL(), getContext());
        name.setText(item.getBuddy().getFullName());
        message.setText(item.getLastText());
        time.setText(item.getDateText());

        // Both styles are needed: setting bold only for unread rows would leave a recycled row
        // bold after it is reused for a read one.
        int style = item.isRead() ? Typeface.NORMAL : Typeface.BOLD;
        name.setTypeface(null, style);
        message.setTypeface(null, style);

        // A new listener per bind captures this position's item; reusing the old one would report
        // the conversation the row showed before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.inboxRowClicked(item);
            }
        });

        return row;
    }
}
