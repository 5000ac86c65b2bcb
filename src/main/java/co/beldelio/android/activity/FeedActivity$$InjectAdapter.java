/*
 * Dagger binding that creates a FeedActivity and fills its injected fields. attach resolves the
 * LociSDK and Analytics bindings and BaseActivity's members binding. getDependencies lists all
 * three as members-injection dependencies. injectMembers assigns sdk and analytics and then lets
 * the supertype binding fill inherited fields. attach has to run first, since every binding field
 * is null before it.
 */
package co.beldelio.android.activity;

import co.beldelio.android.model.Analytics;
import co.beldelio.android.sdk.LociSDK;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an object's field injections.
 */
public final class FeedActivity$$InjectAdapter extends Binding<FeedActivity> implements Provider<FeedActivity>, MembersInjector<FeedActivity> {
  private Binding<LociSDK> sdk;
  private Binding<Analytics> analytics;
  private Binding<BaseActivity> supertype;

  public FeedActivity$$InjectAdapter() {
    super("co.beldelio.android.activity.FeedActivity", "members/co.beldelio.android.activity.FeedActivity", false, FeedActivity.class);
  }

  @Override public void attach(Linker linker) {
    sdk = (Binding<LociSDK>) linker.requestBinding("co.beldelio.android.sdk.LociSDK", FeedActivity.class, getClass().getClassLoader());
    analytics = (Binding<Analytics>) linker.requestBinding("co.beldelio.android.model.Analytics", FeedActivity.class, getClass().getClassLoader());
    // The "members/" key asks for the BaseActivity field injector rather than a constructor.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/co.beldelio.android.activity.BaseActivity", FeedActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(sdk);
    injectMembersBindings.add(analytics);
    injectMembersBindings.add(supertype);
  }

  @Override public FeedActivity get() {
    FeedActivity result = new FeedActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(FeedActivity object) {
    object.sdk = sdk.get();
    object.analytics = analytics.get();
    // Inherited fields are injected after this class's two fields.
    supertype.injectMembers(object);
  }
}
