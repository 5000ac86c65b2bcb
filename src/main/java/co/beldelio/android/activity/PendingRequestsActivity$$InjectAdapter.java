/*
 * Connects PendingRequestsActivity to the Dagger object graph. attach looks up bindings for the
 * SDK, for the chat object and for BaseActivity's members. getDependencies reports those bindings,
 * and injectMembers copies their values into the activity's fields before passing the same object
 * to the BaseActivity binding. attach must run before get or injectMembers, because the three
 * binding fields stay null until it does.
 */
package co.beldelio.android.activity;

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
public final class PendingRequestsActivity$$InjectAdapter extends Binding<PendingRequestsActivity>
    implements Provider<PendingRequestsActivity>, MembersInjector<PendingRequestsActivity> {
  private Binding<LociSDK> sdk;
  private Binding<LociChat> chatSdk;
  private Binding<BaseActivity> supertype;

  public PendingRequestsActivity$$InjectAdapter() {
    // The first key is the class name, used to provide the activity, and the second is the
    // members/ name, used to inject it. false means it is not a singleton, so each get builds a
    // new activity.
    super("co.beldelio.android.activity.PendingRequestsActivity", "members/co.beldelio.android.activity.PendingRequestsActivity", false, PendingRequestsActivity.class);
  }

  @Override public void attach(Linker linker) {
    sdk = (Binding<LociSDK>) linker.requestBinding("co.beldelio.android.sdk.LociSDK", PendingRequestsActivity.class, getClass().getClassLoader());
    chatSdk = (Binding<LociChat>) linker.requestBinding("co.beldelio.android.sdk.chat.LociChat", PendingRequestsActivity.class, getClass().getClassLoader());
    // The members/ key and the two extra flags ask only for BaseActivity's field injection, not
    // for a way to construct BaseActivity.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/co.beldelio.android.activity.BaseActivity", PendingRequestsActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Only members bindings are added, because get uses the no-argument constructor and needs
   * nothing else to build the object.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(sdk);
    injectMembersBindings.add(chatSdk);
    injectMembersBindings.add(supertype);
  }

  @Override public PendingRequestsActivity get() {
    PendingRequestsActivity result = new PendingRequestsActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(PendingRequestsActivity object) {
    object.sdk = sdk.get();
    object.chatSdk = chatSdk.get();
    // The superclass fields are filled last, after this class's own two fields.
    supertype.injectMembers(object);
  }

}
