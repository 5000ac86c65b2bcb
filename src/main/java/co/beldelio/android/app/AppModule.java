/*
 * Declares the application-level dependency module. It pulls in SDKModule's bindings, lists the
 * activities and other classes the graph is allowed to inject, and provides one shared Analytics
 * built from the application Context. LociApplication creates it, passing itself as the argument,
 * when it builds the object graph.
 */
package co.beldelio.android.app;

import android.content.Context;

import co.beldelio.android.activity.AuthenticateActivity;
import co.beldelio.android.activity.BaseActivity;
import co.beldelio.android.activity.ChatActivity;
import co.beldelio.android.activity.ConnectFacebookWithEmailAccountActivity;
import co.beldelio.android.activity.FeedActivity;
import co.beldelio.android.activity.ImageContentActivity;
import co.beldelio.android.activity.InboxActivity;
import co.beldelio.android.activity.IntroActivity;
import co.beldelio.android.activity.InviteFriendsActivity;
import co.beldelio.android.activity.LogInActivity;
import co.beldelio.android.activity.MapSearchActivity;
import co.beldelio.android.activity.PendingRequestsActivity;
import co.beldelio.android.activity.ProfileActivity;
import co.beldelio.android.activity.SettingsActivity;
import co.beldelio.android.activity.SignUpActivity;
import co.beldelio.android.activity.SplashActivity;
import co.beldelio.android.activity.SubmitPhoneNumberActivity;
import co.beldelio.android.activity.VerifyPhoneNumberWithPINActivity;
import co.beldelio.android.model.Analytics;
import co.beldelio.android.model.ChatCursorAdapter;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * A class missing from injects cannot be injected through this graph, so any new activity that
 * needs injection must be added to the list.
 */
@dagger.Module(
        includes = SDKModule.class,
        injects = {
                BaseActivity.class,
                SplashActivity.class,
                IntroActivity.class,
                AuthenticateActivity.class,
                SignUpActivity.class,
                LogInActivity.class,
                SubmitPhoneNumberActivity.class,
                VerifyPhoneNumberWithPINActivity.class,
                ConnectFacebookWithEmailAccountActivity.class,
                InviteFriendsActivity.class,
                MapSearchActivity.class,
                FeedActivity.class,
                ImageContentActivity.class,
                ChatActivity.class,
                InboxActivity.class,
                SettingsActivity.class,
                ChatCursorAdapter.class,
                ProfileActivity.class,
                PendingRequestsActivity.class,
                LociApplication.class
        }
)
public class AppModule {
    private final LociApplication application;

    // Package-private, so only classes in co.beldelio.android.app can build this module.
    AppModule(LociApplication application) {
        this.application = application;
    }

    // Singleton keeps one Analytics for the whole graph; the Context comes from whichever binding
    // carries the ForApplication qualifier.
    @Provides
    @Singleton
    public Analytics provideAnalytics(@ForApplication Context context) {
        return new Analytics(context);
    }
}
