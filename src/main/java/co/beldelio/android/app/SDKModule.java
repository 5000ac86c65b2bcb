/*
 * Supplies two app-wide singletons: the application as the @ForApplication Context, and one Otto
 * Bus.
 */
package co.beldelio.android.app;

import android.content.Context;

import co.beldelio.android.sdk.api.APIModule;
import co.beldelio.android.sdk.chat.ChatModule;

import com.squareup.otto.Bus;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Binds the application Context (as @ForApplication) and the one app-wide Otto Bus, and pulls in
 * the SDK's request and chat modules, so that AppModule's graph is complete.
 */
@dagger.Module(
        includes = {
                APIModule.class,
                ChatModule.class
        }
)
public class SDKModule {
    private final LociApplication application;

    // Package-private, like AppModule's: LociApplication builds it.
    SDKModule(LociApplication application) {
        this.application = application;
    }

    @Provides
    @Singleton
    @ForApplication
    public Context provideApplicationContext() {
        // The Application lives as long as the process, so singletons that hold this Context do
        // not keep an activity alive.
        return application;
    }

    @Provides
    @Singleton
    public Bus provideBus() {
        // Otto's default Bus is bound to the main thread, so every subscriber registration and
        // post must run on that thread.
        return new Bus();
    }
}
