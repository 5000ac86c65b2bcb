/*
 * Supplies InboxActivity instances to a Dagger 1 object graph and fills their injected fields.
 * attach must run first. It looks up four dependency bindings and the BaseActivity members binding
 * by key string, and getDependencies reports the same five so the linker can resolve them.
 * injectMembers then sets lociChat, sdk, bus and analytics from those bindings and passes the
 * object on to the BaseActivity binding. get builds a new instance and runs injectMembers on it.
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

public final class InboxActivity$$InjectAdapter extends Binding<InboxActivity> implements Provider<InboxActivity>, MembersInjector<InboxActivity> {
  private Binding<LociChat> lociChat;
  private Binding<LociSDK> sdk;
  private Binding<Bus> bus;
  private Binding<Analytics> analytics;
  private Binding<BaseActivity> supertype;

  public InboxActivity$$InjectAdapter() {
    // The first key lets the graph provide an InboxActivity, and the members/ key lets it inject
    // into an existing one. false marks the binding as not a singleton, so each get call builds a
    // new object.
    super("co.beldelio.android.activity.InboxActivity", "members/co.beldelio.android.activity.InboxActivity", false, InboxActivity.class);
  }

  /**
   * Links the bindings injected by the object graph.
   */
  @Override
  public void attach(Linker linker) {
    lociChat = (Binding<LociChat>) linker.requestBinding("co.beldelio.android.sdk.chat.LociChat", InboxActivity.class, getClass().getClassLoader());
    sdk = (Binding<LociSDK>) linker.requestBinding("co.beldelio.android.sdk.LociSDK", InboxActivity.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", InboxActivity.class, getClass().getClassLoader());
    analytics = (Binding<Analytics>) linker.requestBinding("co.beldelio.android.model.Analytics", InboxActivity.class, getClass().getClassLoader());
    // The members/ key asks for BaseActivity's field injector rather than a provider, and the
    // false flag lets BaseActivity have no @Inject fields of its own without the lookup failing.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/co.beldelio.android.activity.BaseActivity", InboxActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Appends the bindings injected by the member.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(lociChat);
    injectMembersBindings.add(sdk);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(analytics);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the member injected instance.
   */
  @Override
  public InboxActivity get() {
    InboxActivity result = new InboxActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects {@code @Inject}-annotated members.
   * @param object The object in which to inject the members.
   */
  @Override
  public void injectMembers(InboxActivity object) {
    object.lociChat = lociChat.get();
    object.sdk = sdk.get();
    object.bus = bus.get();
    object.analytics = analytics.get();
    // Without this step BaseActivity's own @Inject fields would stay unset, because this adapter
    // only assigns the subclass fields.
    supertype.injectMembers(object);
  }
}
