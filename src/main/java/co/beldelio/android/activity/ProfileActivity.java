/*
 * Shows the user's friends in a grid whose header holds invite and requests buttons, and waits for
 * the chat connection before filling the grid. onCreate builds the header and registers with the
 * Otto bus. If chat is already connected it fills the grid at once; otherwise it calls connect()
 * and shows a connecting message. onChatConnected reads the FRIEND users from the roster and
 * installs a new adapter whose buttons open a chat or a map; it is called by the bus event, by
 * onCreate and by onResume. onDestroy undoes the bus registration made in onCreate.
 */
package co.beldelio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.beldelio.android.R;
import co.beldelio.android.model.Analytics;
import co.beldelio.android.model.ProfileGridAdapter;
import co.beldelio.android.sdk.LociSDK;
import co.beldelio.android.sdk.LociUser;
import co.beldelio.android.sdk.chat.LociChat;
import co.beldelio.android.sdk.chat.Roster;
import co.beldelio.android.sdk.chat.events.ConnectedEvent;
import co.beldelio.android.view.CustomFontTextView;
import co.beldelio.android.view.HeaderGridView;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * ProfileActivity.java
 *
 * <p>
 * Main activity showing the friends list, and other required buttons
 * </p>
 *
 */
public class ProfileActivity extends BaseActivity {

    @Inject Bus bus;
    @Inject LociSDK sdk;
    @Inject LociChat chatSdk;
    @Inject Analytics analytics;

    @InjectView(R.id.profile_grid) HeaderGridView gridView;
    @InjectView(R.id.empty_screen_layout) RelativeLayout emptyScreenLayout;
    @InjectView(R.id.empty_screen_text) CustomFontTextView emptyScreenTextView;

    private Button inviteButton;
    private Button requestsButton;

    /**
     * Starts empty and is replaced by the roster's friend list each time onChatConnected runs.
     */
    private List<LociUser> friends = new ArrayList<LociUser>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);
        ButterKnife.inject(this);

        setTitle("Friends");

        // Inflated without a parent because the view is given to the grid as a header rather than
        // attached directly.
        View buttonHeader = LayoutInflater.from(this).inflate(R.layout.profile_header_view, null, false);

        inviteButton = (Button) buttonHeader.findViewById(R.id.profile_header_invite);
        requestsButton = (Button) buttonHeader.findViewById(R.id.profile_header_requests);

        requestsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfileActivity.this, PendingRequestsActivity.class));
            }
        });

        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inviteIntent = new Intent(ProfileActivity.this, InviteFriendsActivity.class);
                startActivity(inviteIntent);
            }
        });

        // Added once here, before onChatConnected first sets an adapter.
        gridView.addHeaderView(buttonHeader);


        // Registered before connect() is called, so that a ConnectedEvent posted as a result
        // reaches onChatConnected.
        bus.register(this);

        // When chat is already connected the grid is filled at once; onResume, which follows
        // onCreate, then fills it a second time with a new adapter.
        if(chatSdk.isConnected()) {
            emptyScreenLayout.setVisibility(View.GONE);
            onChatConnected(null);
        } else {
            chatSdk.connect();
            emptyScreenLayout.setVisibility(View.VISIBLE);
            emptyScreenTextView.setText("Connecting to chat...");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logged on every start, so returning to this screen from another one counts as a new
        // view.
        analytics.trackFriendsScreenViewed();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration from onCreate, so the bus stops delivering ConnectedEvent to
        // this destroyed activity.
        bus.unregister(this);
        super.onDestroy();
    }

    /**
     * Called once chat has connected, and event has been published by Otto
     * @param e - the event, or null when called directly
     */
    @Subscribe
    public void onChatConnected(ConnectedEvent e) {
        Roster roster = chatSdk.getRoster();
        // Replaces the list rather than updating it, so each call reflects the roster at that
        // moment.
        friends = roster.getUsers(LociUser.FriendStatus.FRIEND);

        if(friends.size() == 0) {
            emptyScreenLayout.setVisibility(View.VISIBLE);
            emptyScreenTextView.setText("You have no friends. Why not invite some to Loci!");
        } else {
            emptyScreenLayout.setVisibility(View.GONE);
        }

        // A new adapter is built on every call, in friend mode, where the chat button opens a chat
        // and the locate button opens the map.
        ProfileGridAdapter adapter = new ProfileGridAdapter(friends, this, new ProfileGridAdapter.ProfileGridAdapterListener() {
            @Override
            public void chatButtonPressed(LociUser lociUser) {
                Intent intent = new Intent(ProfileActivity.this, ChatActivity.class);
                // The chat screen receives the current user and the tapped friend under the string
                // keys ME and BUDDY, and must read them with the same keys. putExtra accepts a
                // LociUser only because it is Parcelable or Serializable.
                intent.putExtra("ME", sdk.getMe());
                intent.putExtra("BUDDY", lociUser);
                startActivity(intent);
            }

            @Override
            public void locateButtonPressed(LociUser lociUser) {
                Intent i = new Intent(ProfileActivity.this, MapSearchActivity.class);
                // The map screen is told which user to centre on through its own EXTRA_CENTRE_USER
                // key.
                i.putExtra(MapSearchActivity.EXTRA_CENTRE_USER, lociUser);
                startActivity(i);
            }
        }, ProfileGridAdapter.FriendType.FRIEND);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the grid each time the activity returns to the foreground while chat is
        // connected, so roster changes made elsewhere show up. Until then "Connecting to chat..."
        // stays.
        if (chatSdk.isConnected()) {
            onChatConnected(null);
        }
    }
}
