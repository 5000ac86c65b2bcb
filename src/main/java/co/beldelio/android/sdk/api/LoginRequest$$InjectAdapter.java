/*
 * Supplies the dependency graph with new LoginRequest objects. attach asks the linker for the
 * application-qualified Context binding and the SDK binding, and getDependencies reports both so
 * the graph can check them. get then builds a LoginRequest from their current values. attach must
 * run before get, because both binding fields stay null until then.
 */
package co.beldelio.android.sdk.api;

import android.content.Context;

import co.beldelio.android.sdk.LociSDK;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LoginRequest$$InjectAdapter extends Binding<LoginRequest> implements Provider<LoginRequest> {
  private Binding<Context> context;
  private Binding<LociSDK> sdk;

  public LoginRequest$$InjectAdapter() {
    // The false flag marks this binding as not a singleton, so each get call constructs a new
    // LoginRequest.
    super("co.beldelio.android.sdk.api.LoginRequest", "members/co.beldelio.android.sdk.api.LoginRequest", false, LoginRequest.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("@co.beldelio.android.app.ForApplication()/android.content.Context", LoginRequest.class, getClass().getClassLoader());
    sdk = (Binding<LociSDK>) linker.requestBinding("co.beldelio.android.sdk.LociSDK", LoginRequest.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(sdk);
  }

  @Override
  public LoginRequest get() {
    LoginRequest result = new LoginRequest(context.get(), sdk.get());
    return result;
  }

}
