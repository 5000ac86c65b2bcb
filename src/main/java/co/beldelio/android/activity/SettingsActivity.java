/*
 * Lets the user turn location sharing on or off, log out, or open the privacy policy. onCreate
 * loads the layout, binds the views and sets the switch from the stored preference. The view
 * injector wires the annotated handlers below to the switch and the two buttons.
 */
package co.beldelio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Switch;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import co.beldelio.android.R;
import co.beldelio.android.app.Utilities;
import co.beldelio.android.model.Analytics;
import co.beldelio.android.sdk.LociSDK;
import co.beldelio.android.sdk.chat.LociChat;

import javax.inject.Inject;

/**
 * SettingsActivity.java
 *
 * <p>
 * Activity that allows user to log out, or change location sharing setting
 * </p>
 *
 */
public class SettingsActivity extends BaseActivity {

    @InjectView(R.id.switch_share_location) Switch switchShareLocation;

    @Inject LociSDK sdk;
    @Inject LociChat chat;
    @Inject Analytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        ButterKnife.inject(this);

        // ButterKnife.inject has already attached the check listener, so setChecked calls
        // onShareLocationCheckChange whenever the stored value differs from the switch's state in
        // the layout. That call writes the same value back and, when the value is false, also
        // publishes 0,0.
        switchShareLocation.setChecked(Utilities.isSharingLocation(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logged on every start, not just on creation.
        analytics.trackSettingsScreenViewed();
    }

    // OnClick and OnCheckChange handlers

    @OnCheckedChanged(R.id.switch_share_location)
    public void onShareLocationCheckChange(boolean checked) {
        // The preference is saved before any location is published.
        Utilities.setSharingLocation(this, checked);

        // If user disables location sharing, then fire location update with
        // 0,0 as lat/lon
        if(!checked) {
            chat.publishLocation(0.0, 0.0);
        }
    }


    @OnClick(R.id.button_logout)
    public void onButtonLogoutClicked() {
        // Logs out before leaving this screen.
        sdk.logout();

        Intent i = new Intent(SettingsActivity.this, AuthenticateActivity.class);
        // NEW_TASK together with CLEAR_TASK starts the sign-in screen in a fresh task and removes
        // the old one, so Back cannot return to screens from the ended session.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    @OnClick(R.id.button_privacy)
    public void onButtonPrivacyClicked() {
        Intent i = new Intent(SettingsActivity.this, WebViewActivity.class);
        // The page is read from the app's raw resources through an android_res file URL, not
        // fetched from the network.
        i.putExtra(WebViewActivity.EXTRA_URL_TO_LOAD, "file:///android_res/raw/privacy.html");
        i.putExtra(WebViewActivity.EXTRA_TITLE, getResources().getString(R.string.title_privacy_policy));
        startActivity(i);
    }
}
