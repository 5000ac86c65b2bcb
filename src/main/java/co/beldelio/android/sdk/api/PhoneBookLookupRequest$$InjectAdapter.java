/*
 * Supplies the dependency graph with new PhoneBookLookupRequest objects. attach resolves the
 * application-qualified Context binding and the user cache binding through the linker, and
 * getDependencies reports both. get constructs the request from their current values. attach has
 * to run first, because the binding fields are null until it does.
 */
package co.beldelio.android.sdk.api;

import android.content.Context;

import co.beldelio.android.sdk.LociUserCache;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PhoneBookLookupRequest$$InjectAdapter extends Binding<PhoneBookLookupRequest> implements Provider<PhoneBookLookupRequest> {
  private Binding<Context> context;
  private Binding<LociUserCache> cache;

  public PhoneBookLookupRequest$$InjectAdapter() {
    // The false flag means the binding is not a singleton, so every get call returns a fresh
    // instance.
    super("co.beldelio.android.sdk.api.PhoneBookLookupRequest", "members/co.beldelio.android.sdk.api.PhoneBookLookupRequest", false, PhoneBookLookupRequest.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("@co.beldelio.android.app.ForApplication()/android.content.Context", PhoneBookLookupRequest.class, getClass().getClassLoader());
    cache = (Binding<LociUserCache>) linker.requestBinding("co.beldelio.android.sdk.LociUserCache", PhoneBookLookupRequest.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(cache);
  }

  @Override
  public PhoneBookLookupRequest get() {
    PhoneBookLookupRequest result = new PhoneBookLookupRequest(context.get(), cache.get());
    return result;
  }

}
