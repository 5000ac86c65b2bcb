/*
 * Main map screen that centres a map on the device or on a user passed in the intent. It geocodes
 * typed or picked place names, shows friends as markers with their profile pictures, and searches
 * a feed for the visible area. Device locations from the LocationClient are published to chat, and
 * Otto bus events from chat rebuild the markers and the badges in the drawer. Lifecycle order
 * matters: onCreate injects views and registers on the bus, and onStart connects the location
 * client. onResume connects chat or, if it is already up, refreshes directly; onStop disconnects
 * location and onDestroy unregisters from the bus.
 */
package co.beldelio.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import co.beldelio.android.R;
import co.beldelio.android.app.Utilities;
import co.beldelio.android.model.Analytics;
import co.beldelio.android.model.GooglePlacesAutoCompleteListAdapter;
import co.beldelio.android.model.ProfileImageMarkerTarget;
import co.beldelio.android.sdk.LociSDK;
import co.beldelio.android.sdk.LociUser;
import co.beldelio.android.sdk.api.FeedRequest;
import co.beldelio.android.sdk.chat.LociChat;
import co.beldelio.android.sdk.chat.Roster;
import co.beldelio.android.sdk.chat.events.ChatErrorEvent;
import co.beldelio.android.sdk.chat.events.ChatEvent;
import co.beldelio.android.sdk.chat.events.ConnectedEvent;
import co.beldelio.android.sdk.chat.events.FriendLocationUpdateEvent;
import co.beldelio.android.sdk.chat.events.FriendRequestAcceptedEvent;
import co.beldelio.android.sdk.chat.events.FriendRequestReceivedEvent;
import co.beldelio.android.sdk.content.FeedContent;
import co.beldelio.android.view.SquareImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The activity is its own connection callback, failure listener and location listener, so the
 * LocationClient built in onCreate reports straight back here.
 */
public class MapSearchActivity extends BaseActivity implements
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener,
        LocationListener {

    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    private static final int MIN_DISTANCE_BETWEEN_LOCATION_BROADCAST_METRES = 25;
    /**
     * Intent extra key whose value is a Parcelable LociUser; when present, the map centres on that
     * user instead of the device location.
     */
    public static final String EXTRA_CENTRE_USER = "co.beldelio.android.EXTRA_CENTRE_USER";

    private GoogleMap map;
    private View mapView;
    /**
     * Set to false after the first centring, or when the intent names a user, so onConnected
     * centres on the device at most once and never overrides an explicit target.
     */
    private boolean attemptCentre = true;
    /**
     * Queried from the background thread in moveToLocation.
     */
    private Geocoder geocoder;

    /**
     * Zoom level used for every camera move in this activity.
     */
    private static final float DEFAULT_ZOOM = 15f;

    @InjectView(R.id.drawer_layout) DrawerLayout drawerLayout;
    @InjectView(R.id.circle_reticle) View circleReticle;
    @InjectView(R.id.button_menu) Button buttonMenu;
    @InjectView(R.id.button_current_location) Button buttonCurrentLocation;
    @InjectView(R.id.button_satellite) Button buttonSatellite;
    @InjectView(R.id.autocomplete_place_search) AutoCompleteTextView autocompleteTextViewSearch;
    @InjectView(R.id.button_search_toggle) Button buttonSearchToggle;
    @InjectView(R.id.text_view_name) TextView textViewFullName;
    @InjectView(R.id.text_view_friends_counts) TextView textViewFriendCount;
    @InjectView(R.id.profile_header_image) SquareImageView profileImage;
    @InjectView(R.id.menu_firends_notif) TextView friendsNotif;
    @InjectView(R.id.menu_inbox_notif) TextView inboxNotif;

    private LocationClient locationClient;
    private LocationRequest locationRequest;

    @Inject LociSDK sdk;
    @Inject LociChat chat;
    @Inject Bus bus;
    @Inject Analytics analytics;

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen instead of finishing this activity, so the map
        // stays alive in its task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map_search);
        // Views must be injected before the code below uses circleReticle, the search field and
        // the header views.
        ButterKnife.inject(this);

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        map = mapFragment.getMap();
        mapView = mapFragment.getView();
        // The built-in zoom controls and my-location button are turned off; the layout's own
        // buttons take over those jobs.
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.setMyLocationEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(false);

        circleReticle.setEnabled(false);

        locationClient = new LocationClient(this, this, this);
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // 30 * 1000 ms gives 30 seconds for both the interval and the fastest interval, so updates
        // come no more often than every 30 seconds.
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(30 * 1000);

        autocompleteTextViewSearch.setAdapter(new GooglePlacesAutoCompleteListAdapter(this, android.R.layout.simple_list_item_1));
        geocoder = new Geocoder(this);

        autocompleteTextViewSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the ACTION_DOWN half of Enter starts a search, so one key press searches
                // once. Returning false still lets the view handle the key itself.
                if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

                    moveToLocation(autocompleteTextViewSearch.getText().toString());
                    hidePlaceSearch();
                }

                return false;
            }
        });

        autocompleteTextViewSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Items from the autocomplete adapter are cast to String, so the adapter must
                // supply place descriptions as strings.
                String locationDescription = (String) adapterView.getItemAtPosition(i);
                hidePlaceSearch();
                moveToLocation(locationDescription);
            }
        });

        LociUser me = sdk.getMe();
        textViewFullName.setText(me.getFullName());

        // Registering here pairs with the unregister in onDestroy, so the @Subscribe methods below
        // receive events for the whole life of the activity.
        bus.register(this);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MapSearchActivity.this, ProfileActivity.class));
            }
        });

        Picasso.with(this)
                .load(me.getProfilePictureURL())
                .placeholder(R.drawable.profile_image)
                .into(profileImage);

        // The extra is removed after it is read, so it is consumed only once.
        if (getIntent().hasExtra(EXTRA_CENTRE_USER)) {
            attemptCentre = false;

            LociUser centreUser = getIntent().getParcelableExtra(EXTRA_CENTRE_USER);
            getIntent().removeExtra(EXTRA_CENTRE_USER);

            Log.i("locisdk", "Centre on " + centreUser + " / " + centreUser.getLocation());
            // A user with no known location leaves the camera where it is. attemptCentre is
            // already false in that case, so onConnected will not centre on the device either.
            if (centreUser.getLocation() != null) {
                centreOnLocation(centreUser.getLocation(), DEFAULT_ZOOM);
            }
        }
    }

    @Subscribe
    public void onChatConnected(ConnectedEvent e) {
        // The count covers only roster users with FRIEND status; for example, three friends shows
        // "3 Friends". e can be null here because onResume calls this method directly.
        textViewFriendCount.setText(chat.getRoster().getUsers(LociUser.FriendStatus.FRIEND).size() + " Friends");

        refreshFriendMapMarkers();
        calculateNotificationCount();

        for (LociUser user : chat.getRoster().getUsers()) {
            Log.i("locisdk", "Chat connected with user: " + user);
        }
    }

    @Subscribe
    public void onChatError(ChatErrorEvent e) {
        Log.e("devuser", "Chat error: " + e.getException());
    }

    /**
     * Holds one Picasso target per friend whose picture is still loading. Picasso keeps only weak
     * references to targets, so this list keeps them alive, and the next refresh cancels them.
     */
    private final ArrayList<ProfileImageMarkerTarget> targets = new ArrayList<ProfileImageMarkerTarget>();

    /**
     * Rebuilds every friend marker from the roster. It cancels earlier picture loads and clears
     * the whole map, then adds one marker per located friend using the default picture. For
     * friends with a URL, it starts a load that later swaps that marker's icon.
     */
    private void refreshFriendMapMarkers() {
        for (ProfileImageMarkerTarget target : targets) {
            target.cancel();
        }
        targets.clear();

        // map.clear removes every marker, so existing markers are never updated in place; each
        // refresh starts from an empty map.
        map.clear();

        Bitmap defaultProfilePicture = BitmapFactory.decodeResource(getResources(), R.drawable.profile_image);
        for (LociUser friend : chat.getRoster().getUsers(LociUser.FriendStatus.FRIEND)) {
            if (friend.getLocation() == null) continue;
            // A position of exactly 0,0 is what publishLocation sends when location sharing is
            // off, so such friends get no marker.
            if ((friend.getLocation().getLatitude() == 0) && (friend.getLocation().getLongitude() == 0)) continue;

            Log.i("locisdk", "Showing: " + friend.getJid() + " on map");

            Marker marker = map.addMarker(new MarkerOptions()
                    .position(new LatLng(friend.getLocation().getLatitude(), friend.getLocation().getLongitude()))
                    .icon(BitmapDescriptorFactory.fromBitmap(Utilities.getProfileMapMarkerBitmap(this, defaultProfilePicture))));

            if (friend.getProfilePictureURL() != null) {
                ProfileImageMarkerTarget target = new ProfileImageMarkerTarget(getApplicationContext(), marker);
                Picasso.with(this).load(friend.getProfilePictureURL()).into(target);
                targets.add(target);
            }
        }
    }

    /**
     * The keyboard is hidden at once. The field and the toggle icon switch back after 500 ms,
     * posted to the main looper.
     */
    private void hidePlaceSearch() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(autocompleteTextViewSearch.getWindowToken(), 0);

        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                autocompleteTextViewSearch.setVisibility(View.INVISIBLE);
                buttonSearchToggle.setBackgroundResource(R.drawable.button_search);
            }
        }, 500);
    }

    /**
     * Geocodes the query off the main thread and keeps only the first match, then either centres
     * the map there or shows a no-results error. The progress dialog shown here is hidden in
     * onPostExecute on both paths.
     */
    private void moveToLocation(final String query) {
        analytics.trackMapSearchEvent(query);

        showProgressDialog(R.string.searching);

        new AsyncTask<Void, Void, Address>() {

            @Override
            protected Address doInBackground(Void... voids) {
                Address result = null;
                try {
                    // At most one result is asked for. An IOException leaves result null, so a
                    // geocoder failure is reported the same way as no match.
                    List<Address> addresses = geocoder.getFromLocationName(query, 1);
                    result = (addresses.size() > 0 ? addresses.get(0) : null);
                }
                catch (IOException e) {
                }

                return result;
            }

            @Override
            protected void onPostExecute(Address address) {
                hideProgressDialog();

                if (address == null) {
                    showError(R.string.error_no_results);
                } else {
                    // The Location with an empty provider name only carries the coordinates to
                    // centreOnLocation.
                    Location loc = new Location("");
                    loc.setLatitude(address.getLatitude());
                    loc.setLongitude(address.getLongitude());

                    centreOnLocation(loc, DEFAULT_ZOOM);
                }
            }

        }.execute();
    }

    /**
     * The toggle has three outcomes: if the field is visible with text, the text is cleared; if it
     * is visible and empty, it is hidden; if it is hidden, it is shown with the close icon,
     * focused, and the keyboard is forced up.
     */
    @OnClick(R.id.button_search_toggle)
    public void onButtonSearchClicked() {
        if (autocompleteTextViewSearch.getVisibility() == View.VISIBLE) {
            if (autocompleteTextViewSearch.getText().length() > 0) {
                autocompleteTextViewSearch.setText("");
            } else {
                hidePlaceSearch();
            }

            return;
        }

        buttonSearchToggle.setBackgroundResource(R.drawable.button_close);
        autocompleteTextViewSearch.setText("");
        autocompleteTextViewSearch.setVisibility(View.VISIBLE);
        autocompleteTextViewSearch.requestFocus();
        autocompleteTextViewSearch.requestFocusFromTouch();

        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting here and disconnecting in onStop limits location updates to while the
        // activity is visible. onConnected follows once the client connects.
        locationClient.connect();
        analytics.trackMapSearchScreenViewed();
    }

    @Override
    protected void onStop() {
        locationClient.disconnect();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        bus.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If chat is already connected no ConnectedEvent will arrive, so the handler is called
        // directly with null to refresh the friend count, markers and badges.
        if (chat.isConnected()) {
            onChatConnected(null);
        } else {
            chat.connect();
            textViewFriendCount.setText("Connecting to chat...");
        }

        int checkPlayServiceVersion = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        boolean googlePlayOK = (checkPlayServiceVersion == ConnectionResult.SUCCESS);

        // Without usable Play services, the reticle and all map buttons are removed from the
        // layout with GONE.
        int visibility = (googlePlayOK ? View.VISIBLE : View.GONE);
        circleReticle.setVisibility(visibility);
        buttonSearchToggle.setVisibility(visibility);
        buttonMenu.setVisibility(visibility);
        buttonCurrentLocation.setVisibility(visibility);
        buttonSatellite.setVisibility(visibility);
    }

    @SuppressLint("WrongViewCast")
	@OnClick(R.id.button_menu)
    void onButtonMenuClicked() {
        DrawerLayout drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        drawerLayout.openDrawer(Gravity.START);
    }

    @OnClick(R.id.button_current_location)
    void onButtonCurrentLocation() {
        centreOnCurrentLocation(DEFAULT_ZOOM);
    }

    @OnClick(R.id.button_satellite)
    void onButtonSatelliteToggleClicked() {
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        GoogleMap map = mapFragment.getMap();
        // Switches between normal and satellite; any other current map type becomes normal.
        map.setMapType(map.getMapType() == GoogleMap.MAP_TYPE_NORMAL ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_NORMAL);
    }

    private void centreOnCurrentLocation(float zoom) {
        // getLastLocation can be null before a first fix; in that case the camera does not move.
        Location loc = locationClient.getLastLocation();
        if (loc != null) {
            centreOnLocation(loc, zoom);
        }
    }

    private void centreOnLocation(Location loc, float zoom) {
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(loc.getLatitude(), loc.getLongitude()), zoom));
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Only on the first connection does it centre on the device and publish the last known
        // location at once, instead of waiting up to 30 seconds for the first update.
        if (attemptCentre) {
            attemptCentre = false;
            centreOnCurrentLocation(DEFAULT_ZOOM);

            Location lastKnownLocation = locationClient.getLastLocation();
            if (lastKnownLocation != null) {
                publishLocation(lastKnownLocation);
            }
        }

        // Updates are requested on every connection, including each reconnect after onStart.
        locationClient.requestLocationUpdates(locationRequest, this);
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @OnClick(R.id.button_feed_search)
    public void onButtonFeedSearchClicked() {
        // The search centre is the current camera target.
        final LatLng centre = map.getCameraPosition().target;
        showProgressDialog(R.string.searching);

        // Calculate radius
        Projection projection = map.getProjection();
        // The radius is the distance from the left edge to the centre at mid-height, which is half
        // the visible width in metres. For example, a 1080×1920 view compares pixels (0,960) and
        // (540,960).
        Point leftPt = new Point(0, mapView.getHeight() / 2);
        Point rightPt = new Point(mapView.getWidth() / 2, mapView.getHeight() / 2);
        LatLng left = projection.fromScreenLocation(leftPt);
        LatLng right = projection.fromScreenLocation(rightPt);
        float[] distanceArray = new float[1];
        Location.distanceBetween(left.latitude, left.longitude, right.latitude, right.longitude, distanceArray);
        // The distance is rounded to whole metres before it is sent to the feed request and
        // analytics.
        int radius = Math.round(distanceArray[0]);

        analytics.trackFeedSearchForLocation(centre, radius);
        sdk.getFeed(centre.latitude, centre.longitude, radius, new FeedRequest.FeedRequestListener() {
            @Override
            public void onSuccess(List<FeedContent> contentUpdates, List<LociUser> nearbyUsers) {

                hideProgressDialog();
                // An empty feed shows a toast and stays on the map; otherwise the content goes to
                // FeedActivity as an array extra.
                if(contentUpdates.size() == 0) {
                    Toast.makeText(MapSearchActivity.this, R.string.error_no_results, Toast.LENGTH_LONG).show();
                    return;
                }

                Intent feedIntent = new Intent(MapSearchActivity.this, FeedActivity.class);
                feedIntent.putExtra(FeedActivity.EXTRA_FEED_CONTENT, contentUpdates.toArray(new FeedContent[0]));
                startActivity(feedIntent);
            }

            @Override
            public void onError(Exception ex) {
                hideProgressDialog();
                // Both callbacks hide the progress dialog shown before the request.
                Utilities.showErrorDialog(MapSearchActivity.this, ex.getLocalizedMessage());
            }
        });
    }

    @OnClick(R.id.button_settings)
    public void onButtonSettingsClicked() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    @OnClick(R.id.button_friends)
    public void onButtonFriendsClicked() {
        // The friends screen needs a connected chat; until then, tapping only shows a toast.
        if (!chat.isConnected()) {
            Toast.makeText(this, R.string.connecting_to_chat, Toast.LENGTH_LONG).show();
            return;
        }

        startActivity(new Intent(this, ProfileActivity.class));
    }

    @OnClick(R.id.button_inbox)
    public void onButtonInboxClicked() {
        // The same connection check as the friends button applies before the inbox opens.
        if (!chat.isConnected()) {
            Toast.makeText(this, R.string.connecting_to_chat, Toast.LENGTH_LONG).show();
            return;
        }

        startActivity(new Intent(this, InboxActivity.class));
    }

    @Subscribe
    public void onFriendLocationUpdateEvent(FriendLocationUpdateEvent event) {
        refreshFriendMapMarkers();
    }

    /**
     * Returns the distance between two locations in metres, rounded to the nearest whole number.
     */
    private int distanceBetween(Location loc1, Location loc2) {
        float[] distanceArray = new float[1];
        Location.distanceBetween(loc1.getLatitude(), loc1.getLongitude(), loc2.getLatitude(), loc2.getLongitude(), distanceArray);
        return Math.round(distanceArray[0]);
    }

    @Override
    public void onLocationChanged(Location location) {
        publishLocation(location);
    }

    private void publishLocation(Location location) {
        // When sharing is off, 0,0 is published instead of the real position;
        // refreshFriendMapMarkers skips that value.
        if (Utilities.isSharingLocation(this)) {
            chat.publishLocation(location.getLatitude(), location.getLongitude());
        } else {
            chat.publishLocation(0, 0);
        }
    }

    /**
     * Sets the two drawer badges, which are hidden when their count is zero. For example, two
     * pending friend requests show "2" on friendsNotif, and the unread message total goes on
     * inboxNotif.
     */
    private void calculateNotificationCount() {
        Roster roster = chat.getRoster();

        List<LociUser> requests = roster.getUsers(LociUser.FriendStatus.FRIEND_REQUEST_RECEIVED);
        if (requests.size() == 0) {
            friendsNotif.setVisibility(View.GONE);
        } else {
            friendsNotif.setVisibility(View.VISIBLE);
            friendsNotif.setText(Integer.toString(requests.size()));
        }

        int messageCount = chat.getTotalUnreadMessageCount();
        if (messageCount == 0) {
            inboxNotif.setVisibility(View.GONE);
        } else {
            inboxNotif.setVisibility(View.VISIBLE);
            inboxNotif.setText(Integer.toString(messageCount));
        }
    }

    @Subscribe
    public void messageReceived(ChatEvent event) {

        // Every chat event recomputes both badges, not only the unread count.
        calculateNotificationCount();
    }

    @Subscribe
    public void requestReceived(FriendRequestReceivedEvent event) {

        calculateNotificationCount();
    }

    @Subscribe
    public void requestAccepted(FriendRequestAcceptedEvent event) {

        // Accepting a request changes the pending-request count, so both badges are recomputed
        // here too.
        calculateNotificationCount();
    }
}
