/*
 * Lets Dagger build a ConnectFacebookAccountRequest directly from its @Inject constructor, with no
 * module method. attach resolves the application Context and LociSDK bindings. getDependencies
 * reports them so the graph can validate them, and get passes their current values to the
 * constructor.
 */
package co.beldelio.android.sdk.api;

import android.content.Context;

import co.beldelio.android.sdk.LociSDK;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding} implementation for standard {@link javax.inject.Inject @Inject}
 * constructors.
 */
public final class ConnectFacebookAccountRequest$$InjectAdapter extends Binding<ConnectFacebookAccountRequest> implements Provider<ConnectFacebookAccountRequest> {
  private Binding<Context> context;
  private Binding<LociSDK> sdk;

  public ConnectFacebookAccountRequest$$InjectAdapter() {
    // The first key is the class name used for injection. The members/ key is the one Dagger uses
    // for field injection. false marks the binding as unscoped, so get creates a new object every
    // time.
    super("co.beldelio.android.sdk.api.ConnectFacebookAccountRequest", "members/co.beldelio.android.sdk.api.ConnectFacebookAccountRequest", false, ConnectFacebookAccountRequest.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The Linker must call this before get; until then context and sdk are null.
    context = (Binding<Context>) linker.requestBinding("@co.beldelio.android.app.ForApplication()/android.content.Context", ConnectFacebookAccountRequest.class, getClass().getClassLoader());
    sdk = (Binding<LociSDK>) linker.requestBinding("co.beldelio.android.sdk.LociSDK", ConnectFacebookAccountRequest.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(sdk);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ConnectFacebookAccountRequest get() {
    ConnectFacebookAccountRequest result = new ConnectFacebookAccountRequest(context.get(), sdk.get());
    return result;
  }
}
