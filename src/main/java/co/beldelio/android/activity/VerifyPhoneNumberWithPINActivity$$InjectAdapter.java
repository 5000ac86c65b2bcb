/*
 * Supplies VerifyPhoneNumberWithPINActivity to the dependency graph and fills its injected fields.
 * attach looks up bindings for LociSDK, Analytics and the BaseActivity member injector, and
 * getDependencies reports all three as members-injection dependencies. injectMembers then copies a
 * LociSDK and an Analytics into the activity and hands it to the BaseActivity injector. attach
 * must run before get or injectMembers, because the binding fields stay null until then.
 */
package co.beldelio.android.activity;

import co.beldelio.android.model.Analytics;
import co.beldelio.android.sdk.LociSDK;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class VerifyPhoneNumberWithPINActivity$$InjectAdapter
    extends Binding<VerifyPhoneNumberWithPINActivity>
    implements Provider<VerifyPhoneNumberWithPINActivity>, MembersInjector<VerifyPhoneNumberWithPINActivity> {
  private Binding<LociSDK> sdk;
  private Binding<Analytics> analytics;
  private Binding<BaseActivity> supertype;

  public VerifyPhoneNumberWithPINActivity$$InjectAdapter() {
    // The first key names the type for provisioning and the members/ key names it for field
    // injection; false marks the binding as not a singleton.
    super("co.beldelio.android.activity.VerifyPhoneNumberWithPINActivity", "members/co.beldelio.android.activity.VerifyPhoneNumberWithPINActivity", false, VerifyPhoneNumberWithPINActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    sdk = (Binding<LociSDK>) linker.requestBinding("co.beldelio.android.sdk.LociSDK", VerifyPhoneNumberWithPINActivity.class, getClass().getClassLoader());
    analytics = (Binding<Analytics>) linker.requestBinding("co.beldelio.android.model.Analytics", VerifyPhoneNumberWithPINActivity.class, getClass().getClassLoader());
    // The false flag lets the BaseActivity injector be linked even if BaseActivity has no injected
    // fields of its own.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/co.beldelio.android.activity.BaseActivity", VerifyPhoneNumberWithPINActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(sdk);
    injectMembersBindings.add(analytics);
    injectMembersBindings.add(supertype);
  }

  @Override
  public VerifyPhoneNumberWithPINActivity get() {
    VerifyPhoneNumberWithPINActivity result = new VerifyPhoneNumberWithPINActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(VerifyPhoneNumberWithPINActivity object) {
    object.sdk = sdk.get();
    object.analytics = analytics.get();
    supertype.injectMembers(object);
  }

}
