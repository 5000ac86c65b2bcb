/*
 * Supplies the dependency graph with new PhoneRequest objects built from the application-qualified
 * Context. attach resolves that binding through the linker before get may be called, and
 * getDependencies reports it.
 */
package co.beldelio.android.sdk.api;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PhoneRequest$$InjectAdapter extends Binding<PhoneRequest> implements Provider<PhoneRequest> {
  private Binding<Context> context;

  public PhoneRequest$$InjectAdapter() {
    // The false flag makes this binding non-singleton, so each get builds a new PhoneRequest.
    super("co.beldelio.android.sdk.api.PhoneRequest", "members/co.beldelio.android.sdk.api.PhoneRequest", false, PhoneRequest.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("@co.beldelio.android.app.ForApplication()/android.content.Context", PhoneRequest.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }

  @Override
  public PhoneRequest get() {
    PhoneRequest result = new PhoneRequest(context.get());
    return result;
  }

}
