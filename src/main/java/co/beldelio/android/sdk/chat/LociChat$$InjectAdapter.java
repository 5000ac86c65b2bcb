/*
 * Dagger binding that builds the singleton LociChat by constructor injection. attach looks up the
 * Context, Bus and LociSDK bindings by key through the linker, getDependencies reports them for
 * graph checks, and get passes their current values to the constructor, so attach must run before
 * get.
 */
package co.beldelio.android.sdk.chat;

import android.content.Context;

import co.beldelio.android.sdk.LociSDK;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LociChat$$InjectAdapter extends Binding<LociChat> implements Provider<LociChat> {
  private Binding<Context> context;
  private Binding<Bus> bus;
  private Binding<LociSDK> sdk;

  public LociChat$$InjectAdapter() {
    // The true flag marks this binding as a singleton, in line with @Singleton on LociChat, so the
    // graph builds only one instance.
    super("co.beldelio.android.sdk.chat.LociChat", "members/co.beldelio.android.sdk.chat.LociChat", true, LociChat.class);
  }

  @Override public void attach(Linker linker) {
    // The key carries the ForApplication qualifier, so only a Context bound under that qualifier
    // can satisfy it.
    context = (Binding<Context>) linker.requestBinding("@co.beldelio.android.app.ForApplication()/android.content.Context", LociChat.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", LociChat.class, getClass().getClassLoader());
    sdk = (Binding<LociSDK>) linker.requestBinding("co.beldelio.android.sdk.LociSDK", LociChat.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(bus);
    getBindings.add(sdk);
  }

  @Override public LociChat get() {
    LociChat result = new LociChat(context.get(), bus.get(), sdk.get());
    return result;
  }
}
