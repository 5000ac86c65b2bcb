/*
 * Builds FeedRequest objects for Dagger from the @Inject constructor, whose only dependency is the
 * application-qualified Context. attach must run before get so the context binding is resolved.
 * Each get returns a new FeedRequest that has not been started.
 */
package co.beldelio.android.sdk.api;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding} implementation for standard {@link javax.inject.Inject @Inject}
 * constructors.
 */
public final class FeedRequest$$InjectAdapter extends Binding<FeedRequest> implements Provider<FeedRequest> {
  private Binding<Context> context;

  public FeedRequest$$InjectAdapter() {
    super("co.beldelio.android.sdk.api.FeedRequest", "members/co.beldelio.android.sdk.api.FeedRequest", false, FeedRequest.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The ForApplication qualifier in the key selects the application Context binding rather than
    // an unqualified Context.
    context = (Binding<Context>) linker.requestBinding("@co.beldelio.android.app.ForApplication()/android.content.Context", FeedRequest.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public FeedRequest get() {
    FeedRequest result = new FeedRequest(context.get());
    return result;
  }
}
