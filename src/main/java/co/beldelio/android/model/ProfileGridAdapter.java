/*
 * Feeds a grid from a list of LociUser objects, one cell per user. Every cell uses either the
 * friend layout or the request layout, chosen by the FriendType fixed at construction. Each bind
 * loads the picture through Picasso and shows the full name. It also attaches fresh listeners that
 * pass that cell's user to the two listener methods.
 */
package co.beldelio.android.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.beldelio.android.R;
import co.beldelio.android.sdk.LociUser;
import co.beldelio.android.view.SquareImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid cells of users with their picture, name and two buttons. FRIEND cells offer chat and
 * locate; REQUEST cells put reject and accept on the same two buttons, which reach the listener as
 * chatButtonPressed and locateButtonPressed.
 */
public class ProfileGridAdapter extends BaseAdapter {

    public enum FriendType {
        FRIEND, REQUEST
    }

    public interface ProfileGridAdapterListener {
        void chatButtonPressed(LociUser lociUser);
        void locateButtonPressed(LociUser lociUser);
    }

    private List<LociUser> friends;
    private final Context context;
    private final ProfileGridAdapterListener listener;
    private final FriendType friendType;

    public ProfileGridAdapter(List<LociUser> friends, Context context, ProfileGridAdapterListener listener, FriendType friendType) {
        this.friends = friends;
        this.context = context;
        this.listener = listener;
        this.friendType = friendType;
    }

    /**
     * Keeps the given list itself, not a copy; the grid shows it once the adapter is told its data
     * changed, for example through notifyDataSetChanged.
     */
    public void setFriends(List<LociUser> friends) {
        this.friends = friends;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public LociUser getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they don't follow a user when the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null) {
            // The layout is chosen only when inflating; since friendType is final, every recycled
            // cell already has the matching layout.
            int layout = (friendType == FriendType.FRIEND ? R.layout.profile_friend_cell : R.layout.friend_request_cell);
            cell = LayoutInflater.from(context).inflate(layout, parent, false);
        }

        final LociUser user = getItem(position);

        SquareImageView image = (SquareImageView) cell.findViewById(R.id.friend_cell_image);
        TextView name = (TextView) cell.findViewById(R.id.friend_cell_text);

        // Picasso drops any earlier load aimed at the same image view, so a recycled cell doesn't
        // end up with the previous user's picture; the placeholder shows until this one arrives.
        Picasso.with(context)
                .load(user.getProfilePictureURL())
                .placeholder(R.drawable.profile_image)
                .into(image);
        name.setText(user.getFullName());

        cell.findViewById(R.id.friend_cell_chat_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.chatButtonPressed(user);
            }
        });
        cell.findViewById(R.id.friend_cell_location_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.locateButtonPressed(user);
            }
        });

        return cell;
    }
}
