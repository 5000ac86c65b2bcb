/*
 * Supplies the dependency graph with new SignUpRequest objects. attach requests the
 * application-qualified Context and the SDK bindings from the linker, getDependencies reports
 * both, and get constructs the request from them. attach must precede get, since the fields start
 * out null.
 */
package co.beldelio.android.sdk.api;

import android.content.Context;

import co.beldelio.android.sdk.LociSDK;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SignUpRequest$$InjectAdapter extends Binding<SignUpRequest> implements Provider<SignUpRequest> {
  private Binding<Context> context;
  private Binding<LociSDK> sdk;

  public SignUpRequest$$InjectAdapter() {
    // The false flag means the binding is not a singleton, so every get call returns a new
    // SignUpRequest.
    super("co.beldelio.android.sdk.api.SignUpRequest", "members/co.beldelio.android.sdk.api.SignUpRequest", false, SignUpRequest.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("@co.beldelio.android.app.ForApplication()/android.content.Context", SignUpRequest.class, getClass().getClassLoader());
    sdk = (Binding<LociSDK>) linker.requestBinding("co.beldelio.android.sdk.LociSDK", SignUpRequest.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(sdk);
  }

  @Override
  public SignUpRequest get() {
    SignUpRequest result = new SignUpRequest(context.get(), sdk.get());
    return result;
  }

}
