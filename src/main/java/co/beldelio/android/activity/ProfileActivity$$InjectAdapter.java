/*
 * Connects ProfileActivity to the Dagger object graph. attach looks up bindings for the SDK, the
 * chat object, the Otto bus, analytics and BaseActivity's members. getDependencies reports all
 * five, and injectMembers fills the activity's four fields before passing the object to the
 * BaseActivity binding. attach must run first, because every binding field is null until then.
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
 * A per-type Dagger injection adapter.
 */
public final class ProfileActivity$$InjectAdapter extends Binding<ProfileActivity>
    implements Provider<ProfileActivity>, MembersInjector<ProfileActivity> {
  private Binding<LociSDK> sdk;
  private Binding<LociChat> chatSdk;
  private Binding<Bus> bus;
  private Binding<Analytics> analytics;
  private Binding<BaseActivity> supertype;

  public ProfileActivity$$InjectAdapter() {
    // The first key is the class name, used to provide the activity, and the second is the
    // members/ name, used to inject it. false means it is not a singleton, so each get builds a
    // new activity.
    super("co.beldelio.android.activity.ProfileActivity", "members/co.beldelio.android.activity.ProfileActivity", false, ProfileActivity.class);
  }

  @Override public void attach(Linker linker) {
    sdk = (Binding<LociSDK>) linker.requestBinding("co.beldelio.android.sdk.LociSDK", ProfileActivity.class, getClass().getClassLoader());
    chatSdk = (Binding<LociChat>) linker.requestBinding("co.beldelio.android.sdk.chat.LociChat", ProfileActivity.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ProfileActivity.class, getClass().getClassLoader());
    analytics = (Binding<Analytics>) linker.requestBinding("co.beldelio.android.model.Analytics", ProfileActivity.class, getClass().getClassLoader());
    // The members/ key and the two flags request only BaseActivity's field injection, not a way to
    // construct it.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/co.beldelio.android.activity.BaseActivity", ProfileActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Only members bindings are listed, because get builds the activity with its no-argument
   * constructor.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(sdk);
    injectMembersBindings.add(chatSdk);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(analytics);
    injectMembersBindings.add(supertype);
  }

  @Override public ProfileActivity get() {
    ProfileActivity result = new ProfileActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(ProfileActivity object) {
    object.sdk = sdk.get();
    object.chatSdk = chatSdk.get();
    object.bus = bus.get();
    object.analytics = analytics.get();
    // The superclass fields are filled after this class's four fields.
    supertype.injectMembers(object);
  }

}
