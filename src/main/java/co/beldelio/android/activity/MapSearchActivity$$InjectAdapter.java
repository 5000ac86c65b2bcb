/*
 * Dagger binding that fills MapSearchActivity's injected fields. attach resolves bindings for the
 * four injected fields and for BaseActivity's members, and getDependencies reports them to the
 * graph. injectMembers sets the fields and then hands the same object to the supertype binding.
 * attach must run before get or injectMembers, because until then the binding fields are null.
 */
package co.beldelio.android.activity;

import co.beldelio.android.model.Analytics;
import co.beldelio.android.sdk.LociSDK;
import co.beldelio.android.sdk.chat.LociChat;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that supplies {@link MapSearchActivity} with its injected members.
 */
public final class MapSearchActivity$$InjectAdapter extends Binding<MapSearchActivity>
        implements Provider<MapSearchActivity>, MembersInjector<MapSearchActivity> {
    private Binding<LociSDK> sdk;
    private Binding<LociChat> chat;
    private Binding<Bus> bus;
    private Binding<Analytics> analytics;
    private Binding<BaseActivity> supertype;

    public MapSearchActivity$$InjectAdapter() {
        // The first key is used when the activity is provided; the "members/" key is used when
        // only its fields are injected. false marks the binding as not a singleton.
        super("co.beldelio.android.activity.MapSearchActivity", "members/co.beldelio.android.activity.MapSearchActivity", false, MapSearchActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        sdk = (Binding<LociSDK>) linker.requestBinding("co.beldelio.android.sdk.LociSDK", MapSearchActivity.class, getClass().getClassLoader());
        chat = (Binding<LociChat>) linker.requestBinding("co.beldelio.android.sdk.chat.LociChat", MapSearchActivity.class, getClass().getClassLoader());
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", MapSearchActivity.class, getClass().getClassLoader());
        analytics = (Binding<Analytics>) linker.requestBinding("co.beldelio.android.model.Analytics", MapSearchActivity.class, getClass().getClassLoader());
        // BaseActivity is requested by its members key because only its field injection is needed
        // here, not its construction.
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/co.beldelio.android.activity.BaseActivity", MapSearchActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All five go into the members-injection set and none into the get set, since get only
        // calls the no-argument constructor before injecting.
        injectMembersBindings.add(sdk);
        injectMembersBindings.add(chat);
        injectMembersBindings.add(bus);
        injectMembersBindings.add(analytics);
        injectMembersBindings.add(supertype);
    }

    @Override
    public MapSearchActivity get() {
        MapSearchActivity result = new MapSearchActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(MapSearchActivity object) {
        object.sdk = sdk.get();
        object.chat = chat.get();
        object.bus = bus.get();
        object.analytics = analytics.get();
        // Supertype fields are injected after this class's own four fields.
        supertype.injectMembers(object);
    }

}
