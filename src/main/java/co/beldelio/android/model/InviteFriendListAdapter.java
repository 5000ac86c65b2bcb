/*
 * Shows a mixed list of address book contacts in which entries flagged as separators get their own
 * layout and can't be selected. Contacts linked to a Loci user get that user's picture and an Add
 * button. Other contacts get the placeholder picture and an Invite button. Each button calls the
 * matching listener method with its contact.
 */
package co.beldelio.android.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import co.beldelio.android.R;
import co.beldelio.android.app.Utilities;

import com.makeramen.RoundedImageView;

import java.util.List;

/**
 * Invite list rows: Loci users with an add button, the separator, and address book contacts with
 * an invite button. The buttons go to the listener.
 */
public class InviteFriendListAdapter extends ArrayAdapter<AddressBookContact> {

    public interface InviteFriendListAdapterListener {
        void contactInviteButtonPressed(AddressBookContact addressBookContact);
        void addLociUserButtonPressed(AddressBookContact addressBookContact);
    }

    /**
     * View type ids must stay within 0 to getViewTypeCount() minus one, which is why the count
     * below is 2.
     */
    private static final int TYPE_ROW = 0;
    private static final int TYPE_SEPARATOR = 1;

    private final InviteFriendListAdapterListener listener;

    public InviteFriendListAdapter(Context context, List<AddressBookContact> contacts, InviteFriendListAdapterListener listener) {
        super(context, R.layout.invite_list_row, contacts);
        this.listener = listener;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Keeping the types apart means the list hands a separator position only a recycled
        // separator view, and a contact position only a recycled contact row.
        return getItem(position).isSeparator() ? TYPE_SEPARATOR : TYPE_ROW;
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabled positions take no clicks or selection, so the separator row can't be tapped.
        return !getItem(position).isSeparator();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AddressBookContact contact = getItem(position);

        if (contact.isSeparator()) {
            // The separator layout has nothing to bind, so a recycled separator view is returned
            // as it is.
            if (convertView != null) return convertView;
            return LayoutInflater.from(getContext()).inflate(R.layout.invite_separator_row, parent, false);
        }

        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.invite_list_row, parent, false);
        }

        TextView name = (TextView) row.findViewById(R.id.invite_row_name_textview);
        RoundedImageView image = (RoundedImageView) row.findViewById(R.id.invite_row_profile_image);
        Button button = (Button) row.findViewById(R.id.invite_row_action_button);

        name.setText(contact.getName());

        // The button label and listener are reset in both branches, because a recycled row may
        // last have shown the other kind of contact.
        if (contact.getLociUser() != null) {
            Utilities.createRoundProfileImageView(image, contact.getLociUser().getProfilePictureURL(), getContext());
            button.setText("Add");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.addLociUserButtonPressed(contact);
                }
            });
        } else {
            // A null picture shows the placeholder and drops any load left from a recycled row.
            Utilities.createRoundProfileImageView(image, null, getContext());
            button.setText("Invite");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.contactInviteButtonPressed(contact);
                }
            });
        }

        return row;
    }
}
