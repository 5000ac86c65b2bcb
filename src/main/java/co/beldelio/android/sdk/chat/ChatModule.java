/*
 * Dagger module that supplies one LociChat and one LociUserCache per object graph.
 */
package co.beldelio.android.sdk.chat;

import android.content.Context;

import co.beldelio.android.app.ForApplication;
import co.beldelio.android.sdk.LociSDK;
import co.beldelio.android.sdk.LociUserCache;

import com.squareup.otto.Bus;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * complete = false allows this module to rely on bindings, such as Context, Bus and LociSDK, that
 * other modules provide.
 */
@Module(
        complete = false,
        library = true
)
public class ChatModule {
    @Provides @Singleton LociChat provideLociChat(@ForApplication Context context, Bus bus, LociSDK sdk) {
        return new LociChat(context, bus, sdk);
    }

    @Provides @Singleton LociUserCache provideLociUserCache() {
        return new LociUserCache();
    }
}
