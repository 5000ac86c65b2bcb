/*
 * Binds MapSearchActivity's layout views to its fields and wires its click handlers. inject looks
 * up each view by resource id through the finder, casts it to the field's type, and for buttons
 * adds a listener that calls the matching activity method. reset nulls the twelve view fields
 * again. inject needs the layout to already exist in source, which the activity ensures by calling
 * ButterKnife.inject right after setContentView.
 */
package co.beldelio.android.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.beldelio.android.R;
import co.beldelio.android.view.SquareImageView;

/**
 * Butter Knife view injector for {@link MapSearchActivity}: binds its views and click
 * handlers, and clears the view references in {@code reset}.
 */
public class MapSearchActivity$$ViewInjector {
    /**
     * Every lookup is required: a missing id makes findRequiredView fail, and the description
     * string names the field or method in that failure.
     */
    public static void inject(final ButterKnife.Finder finder, final MapSearchActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
        // The cast fails with a ClassCastException if the layout uses a different widget type for
        // this id.
        target.drawerLayout = (DrawerLayout) view;
        view = finder.findRequiredView(source, R.id.circle_reticle, "field 'circleReticle'");
        // The reticle is kept as a plain View, so it needs no cast.
        target.circleReticle = view;
        view = finder.findRequiredView(source, R.id.button_menu, "field 'buttonMenu' and method 'onButtonMenuClicked'");
        target.buttonMenu = (Button) view;
        // Each listener is an anonymous class that captures the final target, so the view holds
        // the activity for as long as it keeps the listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onButtonMenuClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.button_current_location, "field 'buttonCurrentLocation' and method 'onButtonCurrentLocation'");
        target.buttonCurrentLocation = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onButtonCurrentLocation();
            }
        });
        view = finder.findRequiredView(source, R.id.button_satellite, "field 'buttonSatellite' and method 'onButtonSatelliteToggleClicked'");
        target.buttonSatellite = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onButtonSatelliteToggleClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.autocomplete_place_search, "field 'autocompleteTextViewSearch'");
        target.autocompleteTextViewSearch = (AutoCompleteTextView) view;
        view = finder.findRequiredView(source, R.id.button_search_toggle, "field 'buttonSearchToggle' and method 'onButtonSearchClicked'");
        target.buttonSearchToggle = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onButtonSearchClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.text_view_name, "field 'textViewFullName'");
        target.textViewFullName = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_view_friends_counts, "field 'textViewFriendCount'");
        target.textViewFriendCount = (TextView) view;
        view = finder.findRequiredView(source, R.id.profile_header_image, "field 'profileImage'");
        target.profileImage = (SquareImageView) view;
        view = finder.findRequiredView(source, R.id.menu_firends_notif, "field 'friendsNotif'");
        target.friendsNotif = (TextView) view;
        view = finder.findRequiredView(source, R.id.menu_inbox_notif, "field 'inboxNotif'");
        target.inboxNotif = (TextView) view;
        // The four drawer buttons from here on get only a click handler and no field, which is why
        // reset has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.button_feed_search, "method 'onButtonFeedSearchClicked'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onButtonFeedSearchClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.button_settings, "method 'onButtonSettingsClicked'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onButtonSettingsClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.button_friends, "method 'onButtonFriendsClicked'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onButtonFriendsClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.button_inbox, "method 'onButtonInboxClicked'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onButtonInboxClicked();
            }
        });
    }

    /**
     * Only the field references are cleared; the click listeners set in inject stay on the views.
     */
    public static void reset(MapSearchActivity target) {
        target.drawerLayout = null;
        target.circleReticle = null;
        target.buttonMenu = null;
        target.buttonCurrentLocation = null;
        target.buttonSatellite = null;
        target.autocompleteTextViewSearch = null;
        target.buttonSearchToggle = null;
        target.textViewFullName = null;
        target.textViewFriendCount = null;
        target.profileImage = null;
        target.friendsNotif = null;
        target.inboxNotif = null;
    }
}
