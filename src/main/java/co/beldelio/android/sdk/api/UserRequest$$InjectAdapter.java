/*
 * Dagger binding that builds each UserRequest by constructor injection. attach() first resolves
 * the application-qualified Context and the LociUserCache bindings, getDependencies() reports them
 * to the graph, and get() reads both to build the request.
 */
package co.beldelio.android.sdk.api;

import android.content.Context;

import co.beldelio.android.sdk.LociUserCache;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that constructs {@link co.beldelio.android.sdk.api.UserRequest}.
 */
public final class UserRequest$$InjectAdapter extends Binding<UserRequest> implements Provider<UserRequest> {
  private Binding<Context> context;
  private Binding<LociUserCache> userCache;

  public UserRequest$$InjectAdapter() {
    // The false argument marks the binding as not singleton, so every get() yields a fresh
    // UserRequest with its own request slot.
    super("co.beldelio.android.sdk.api.UserRequest", "members/co.beldelio.android.sdk.api.UserRequest", false, UserRequest.class);
  }

  @Override
  public void attach(Linker linker) {
    // The key carries the ForApplication qualifier, so the application-scoped Context is injected
    // rather than an unqualified one.
    context = (Binding<Context>) linker.requestBinding("@co.beldelio.android.app.ForApplication()/android.content.Context", UserRequest.class, getClass().getClassLoader());
    userCache = (Binding<LociUserCache>) linker.requestBinding("co.beldelio.android.sdk.LociUserCache", UserRequest.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(userCache);
  }

  @Override
  public UserRequest get() {
    UserRequest result = new UserRequest(context.get(), userCache.get());
    return result;
  }

}
