/*
 * Shows the friend requests the user has received in a grid and lets the user reject or accept
 * each one. onCreate reads the received-request list from the chat roster once and shows or hides
 * an empty-state message. It then hands the list to a ProfileGridAdapter in request mode. Each of
 * the adapter's two button callbacks calls the chat SDK, removes the user from that same list and
 * refreshes the grid. chatSdk must already be set when onCreate reaches getRoster.
 */
package co.beldelio.android.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.beldelio.android.R;
import co.beldelio.android.model.ProfileGridAdapter;
import co.beldelio.android.sdk.LociSDK;
import co.beldelio.android.sdk.LociUser;
import co.beldelio.android.sdk.chat.LociChat;
import co.beldelio.android.sdk.chat.Roster;
import co.beldelio.android.view.CustomFontTextView;
import co.beldelio.android.view.HeaderGridView;

import java.util.List;

import javax.inject.Inject;

/**
 * PendingRequestsActivity.java
 *
 * <p>
 * Activity showing a grid of all pending friendships
 * </p>
 *
 */
public class PendingRequestsActivity extends BaseActivity {

    @InjectView(R.id.request_grid) HeaderGridView gridView;
    @InjectView(R.id.empty_screen_layout) RelativeLayout emptyScreenLayout;
    @InjectView(R.id.empty_screen_text) CustomFontTextView emptyScreenTextView;

    /**
     * Holds the received requests; after each accept or reject, the adapter callbacks shrink this
     * list and pass it back to the adapter.
     */
    private List<LociUser> requests;

    @Inject LociSDK sdk;
    @Inject LociChat chatSdk;


    private ProfileGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pending_requests);
        // Must follow setContentView, because the view fields are looked up in the layout it
        // installs.
        ButterKnife.inject(this);

        setTitle("Friend Requests");

        final Roster roster = chatSdk.getRoster();

        requests = roster.getUsers(LociUser.FriendStatus.FRIEND_REQUEST_RECEIVED);
        // An empty list shows the message but still builds an adapter, so the grid gets one either
        // way.
        if(requests.size() == 0) {
            emptyScreenLayout.setVisibility(View.VISIBLE);
            emptyScreenTextView.setText("You don't have any pending requests.");
        } else {
            emptyScreenLayout.setVisibility(View.GONE);
        }

        adapter = new ProfileGridAdapter(requests, this, new ProfileGridAdapter.ProfileGridAdapterListener() {
            @Override
            public void chatButtonPressed(LociUser lociUser) {
                // In request mode the chat button rejects the request.
                chatSdk.rejectFriendRequest(lociUser);

                // Update the UI
                requests.remove(lociUser);
                // Handing the shrunk list back, then invalidating the grid and notifying the
                // adapter, removes the handled user's cell from the screen.
                adapter.setFriends(requests);
                gridView.invalidateViews();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void locateButtonPressed(LociUser lociUser) {
                // In request mode the locate button accepts the request; the UI update that
                // follows is the same as on the reject path.
                chatSdk.acceptFriendRequest(lociUser);

                // Update the UI
                requests.remove(lociUser);
                adapter.setFriends(requests);
                gridView.invalidateViews();
                adapter.notifyDataSetChanged();
            }
        }, ProfileGridAdapter.FriendType.REQUEST);
        gridView.setAdapter(adapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pending_requests_acticity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is reported as handled but does nothing more; any other item goes
            // to the base class.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
