/*
 * Lets a Dagger 1 object graph create InviteFriendsActivity objects and inject their fields.
 * attach resolves bindings for LociSDK, Bus, LociChat and Analytics plus BaseActivity's members
 * binding, and getDependencies lists those five as member-injection dependencies. injectMembers
 * assigns sdk, bus, chat and analytics from the attached bindings and then delegates to
 * BaseActivity's binding, so it needs attach to have run first. get constructs the activity with
 * its no-argument constructor and injects it.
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

public final class InviteFriendsActivity$$InjectAdapter extends Binding<InviteFriendsActivity> implements Provider<InviteFriendsActivity>, MembersInjector<InviteFriendsActivity> {
  private Binding<LociSDK> sdk;
  private Binding<Bus> bus;
  private Binding<LociChat> chat;
  private Binding<Analytics> analytics;
  private Binding<BaseActivity> supertype;

  public InviteFriendsActivity$$InjectAdapter() {
    // The binding is registered under both a provide key and a members/ key, and not as a
    // singleton, so every get returns a separate activity.
    super("co.beldelio.android.activity.InviteFriendsActivity", "members/co.beldelio.android.activity.InviteFriendsActivity", false, InviteFriendsActivity.class);
  }

  /**
   * Links the bindings injected by the object graph.
   */
  @Override
  public void attach(Linker linker) {
    sdk = (Binding<LociSDK>) linker.requestBinding("co.beldelio.android.sdk.LociSDK", InviteFriendsActivity.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", InviteFriendsActivity.class, getClass().getClassLoader());
    chat = (Binding<LociChat>) linker.requestBinding("co.beldelio.android.sdk.chat.LociChat", InviteFriendsActivity.class, getClass().getClassLoader());
    analytics = (Binding<Analytics>) linker.requestBinding("co.beldelio.android.model.Analytics", InviteFriendsActivity.class, getClass().getClassLoader());
    // false lets BaseActivity have no @Inject fields of its own without this lookup failing.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/co.beldelio.android.activity.BaseActivity", InviteFriendsActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Appends the bindings injected by the member.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(sdk);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(chat);
    injectMembersBindings.add(analytics);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the member injected instance.
   */
  @Override
  public InviteFriendsActivity get() {
    InviteFriendsActivity result = new InviteFriendsActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects {@code @Inject}-annotated members.
   * @param object The object in which to inject the members.
   */
  @Override
  public void injectMembers(InviteFriendsActivity object) {
    object.sdk = sdk.get();
    object.bus = bus.get();
    object.chat = chat.get();
    object.analytics = analytics.get();
    // Superclass injection runs after the four subclass fields are set, and it fills the fields
    // that BaseActivity declares itself.
    supertype.injectMembers(object);
  }
}
