/*
 * Dagger binding that builds an AuthenticateActivity and fills its injected fields. attach asks
 * the linker for the LociSDK binding, the Analytics binding and the members binding of
 * BaseActivity. getDependencies reports those three to the graph. get and injectMembers then read
 * from them, so attach must run first.
 */
package co.beldelio.android.activity;

import co.beldelio.android.model.Analytics;
import co.beldelio.android.sdk.LociSDK;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AuthenticateActivity$$InjectAdapter extends Binding<AuthenticateActivity> implements Provider<AuthenticateActivity>, MembersInjector<AuthenticateActivity> {
  private Binding<Analytics> analytics;
  private Binding<LociSDK> sdk;
  private Binding<BaseActivity> supertype;

  public AuthenticateActivity$$InjectAdapter() {
    // The false flag marks this binding as not a singleton, so each get() builds a new activity.
    super("co.beldelio.android.activity.AuthenticateActivity", "members/co.beldelio.android.activity.AuthenticateActivity", false, AuthenticateActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    sdk = (Binding<LociSDK>) linker.requestBinding("co.beldelio.android.sdk.LociSDK", AuthenticateActivity.class, getClass().getClassLoader());
    analytics = (Binding<Analytics>) linker.requestBinding("co.beldelio.android.model.Analytics", AuthenticateActivity.class, getClass().getClassLoader());
    // The "members/" key requests field injection only, so BaseActivity's fields get filled
    // without a second instance being built.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/co.beldelio.android.activity.BaseActivity", AuthenticateActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go in the members set and none in getBindings, because the constructor takes no
    // injected arguments.
    injectMembersBindings.add(sdk);
    injectMembersBindings.add(analytics);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AuthenticateActivity get() {
    AuthenticateActivity result = new AuthenticateActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AuthenticateActivity object) {
    object.sdk = sdk.get();
    object.analytics = analytics.get();
    // Runs after this class's own fields are set, so BaseActivity's injected members get filled
    // too.
    supertype.injectMembers(object);
  }

}
