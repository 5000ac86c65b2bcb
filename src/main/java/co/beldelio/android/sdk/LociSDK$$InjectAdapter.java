/*
 * Dagger binding that builds LociSDK. attach looks up the three constructor dependencies by key
 * through the linker, getDependencies reports them to the graph, and get constructs a LociSDK from
 * their current values. attach must run before get, because the three binding fields stay null
 * until then.
 */
package co.beldelio.android.sdk;

import android.content.Context;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LociSDK$$InjectAdapter extends Binding<LociSDK> implements Provider<LociSDK> {
  private Binding<Context> context;
  private Binding<LociUserCache> userCache;
  private Binding<Bus> bus;

  public LociSDK$$InjectAdapter() {
    // The true flag marks the binding as a singleton, which matches the @Singleton annotation on
    // LociSDK.
    super("co.beldelio.android.sdk.LociSDK", "members/co.beldelio.android.sdk.LociSDK", true, LociSDK.class);
  }

  @Override
  public void attach(Linker linker) {
    // The Context key carries the ForApplication qualifier, so only the application-qualified
    // Context binding can satisfy it.
    context = (Binding<Context>) linker.requestBinding("@co.beldelio.android.app.ForApplication()/android.content.Context", LociSDK.class, getClass().getClassLoader());
    userCache = (Binding<LociUserCache>) linker.requestBinding("co.beldelio.android.sdk.LociUserCache", LociSDK.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", LociSDK.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(userCache);
    getBindings.add(bus);
  }

  @Override
  public LociSDK get() {
    LociSDK result = new LociSDK(context.get(), userCache.get(), bus.get());
    return result;
  }
}
