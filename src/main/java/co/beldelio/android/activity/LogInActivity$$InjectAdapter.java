/*
 * Provides LogInActivity to a Dagger 1 object graph and injects its sdk and analytics fields.
 * attach resolves those two bindings and BaseActivity's members binding, getDependencies reports
 * all three, and injectMembers fills the two fields before passing the object to the BaseActivity
 * binding. get constructs an activity and injects it, so attach must have run before either call.
 */
package co.beldelio.android.activity;

import co.beldelio.android.model.Analytics;
import co.beldelio.android.sdk.LociSDK;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LogInActivity$$InjectAdapter extends Binding<LogInActivity> implements Provider<LogInActivity>, MembersInjector<LogInActivity> {
  private Binding<LociSDK> sdk;
  private Binding<Analytics> analytics;
  private Binding<BaseActivity> supertype;

  public LogInActivity$$InjectAdapter() {
    // The false flag means the graph treats this binding as not a singleton, so each get call
    // returns a separate LogInActivity.
    super("co.beldelio.android.activity.LogInActivity", "members/co.beldelio.android.activity.LogInActivity", false, LogInActivity.class);
  }

  /**
   * Links the bindings injected by the object graph.
   */
  @Override
  public void attach(Linker linker) {
    sdk = (Binding<LociSDK>) linker.requestBinding("co.beldelio.android.sdk.LociSDK", LogInActivity.class, getClass().getClassLoader());
    analytics = (Binding<Analytics>) linker.requestBinding("co.beldelio.android.model.Analytics", LogInActivity.class, getClass().getClassLoader());
    // The false flag lets BaseActivity declare no @Inject fields of its own without the lookup
    // failing.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/co.beldelio.android.activity.BaseActivity", LogInActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Appends the bindings injected by the member.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(sdk);
    injectMembersBindings.add(analytics);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the member injected instance.
   */
  @Override
  public LogInActivity get() {
    LogInActivity result = new LogInActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects {@code @Inject}-annotated members.
   * @param object The object in which to inject the members.
   */
  @Override
  public void injectMembers(LogInActivity object) {
    object.sdk = sdk.get();
    object.analytics = analytics.get();
    // Fills the fields that BaseActivity declares itself, which the two assignments above do not
    // cover.
    supertype.injectMembers(object);
  }
}
