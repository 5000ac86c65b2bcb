/*
 * Connects SettingsActivity to the Dagger object graph. attach looks up bindings for the SDK, the
 * chat object, analytics and BaseActivity's members. getDependencies reports them, and
 * injectMembers fills the three fields before passing the object to the BaseActivity binding.
 * attach must run before get or injectMembers, because the binding fields are null until then.
 */
package co.beldelio.android.activity;

import co.beldelio.android.model.Analytics;
import co.beldelio.android.sdk.LociSDK;
import co.beldelio.android.sdk.chat.LociChat;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A per-type Dagger injection adapter.
 */
public final class SettingsActivity$$InjectAdapter extends Binding<SettingsActivity>
    implements Provider<SettingsActivity>, MembersInjector<SettingsActivity> {
  private Binding<LociSDK> sdk;
  /**
   * Named chat to match SettingsActivity's field, which the other activities call chatSdk.
   */
  private Binding<LociChat> chat;
  private Binding<Analytics> analytics;
  private Binding<BaseActivity> supertype;

  public SettingsActivity$$InjectAdapter() {
    // The first key is the class name, used to provide the activity, and the second is the
    // members/ name, used to inject it. false means it is not a singleton.
    super("co.beldelio.android.activity.SettingsActivity", "members/co.beldelio.android.activity.SettingsActivity", false, SettingsActivity.class);
  }

  @Override public void attach(Linker linker) {
    sdk = (Binding<LociSDK>) linker.requestBinding("co.beldelio.android.sdk.LociSDK", SettingsActivity.class, getClass().getClassLoader());
    chat = (Binding<LociChat>) linker.requestBinding("co.beldelio.android.sdk.chat.LociChat", SettingsActivity.class, getClass().getClassLoader());
    analytics = (Binding<Analytics>) linker.requestBinding("co.beldelio.android.model.Analytics", SettingsActivity.class, getClass().getClassLoader());
    // The members/ key with the two flags requests only BaseActivity's field injection.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/co.beldelio.android.activity.BaseActivity", SettingsActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Only members bindings are added, because get needs nothing beyond the no-argument constructor.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(sdk);
    injectMembersBindings.add(chat);
    injectMembersBindings.add(analytics);
    injectMembersBindings.add(supertype);
  }

  @Override public SettingsActivity get() {
    SettingsActivity result = new SettingsActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(SettingsActivity object) {
    object.sdk = sdk.get();
    object.chat = chat.get();
    object.analytics = analytics.get();
    // The superclass fields are filled after this class's own fields.
    supertype.injectMembers(object);
  }

}
