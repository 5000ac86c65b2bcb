/*
 * Dagger binding that creates a ConnectFacebookWithEmailAccountActivity and fills its injected
 * fields. attach asks the linker for the LociSDK binding and for BaseActivity's members binding.
 * getDependencies reports both as members-injection dependencies. injectMembers sets the sdk field
 * and then hands the object to the supertype binding so inherited fields are filled too. attach
 * must run before get or injectMembers, because both binding fields stay null until then.
 */
package co.beldelio.android.activity;

import co.beldelio.android.sdk.LociSDK;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an object's field injections.
 */
public final class ConnectFacebookWithEmailAccountActivity$$InjectAdapter extends Binding<ConnectFacebookWithEmailAccountActivity> implements Provider<ConnectFacebookWithEmailAccountActivity>, MembersInjector<ConnectFacebookWithEmailAccountActivity> {
  private Binding<LociSDK> sdk;
  private Binding<BaseActivity> supertype;

  public ConnectFacebookWithEmailAccountActivity$$InjectAdapter() {
    // The first key is used to provide the class and the "members/" key is used to inject an
    // existing instance; false means the binding is not a singleton.
    super("co.beldelio.android.activity.ConnectFacebookWithEmailAccountActivity", "members/co.beldelio.android.activity.ConnectFacebookWithEmailAccountActivity", false, ConnectFacebookWithEmailAccountActivity.class);
  }

  @Override public void attach(Linker linker) {
    sdk = (Binding<LociSDK>) linker.requestBinding("co.beldelio.android.sdk.LociSDK", ConnectFacebookWithEmailAccountActivity.class, getClass().getClassLoader());
    // The "members/" key requests BaseActivity's field injector, not a way to construct a
    // BaseActivity.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/co.beldelio.android.activity.BaseActivity", ConnectFacebookWithEmailAccountActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(sdk);
    injectMembersBindings.add(supertype);
  }

  @Override public ConnectFacebookWithEmailAccountActivity get() {
    ConnectFacebookWithEmailAccountActivity result = new ConnectFacebookWithEmailAccountActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(ConnectFacebookWithEmailAccountActivity object) {
    object.sdk = sdk.get();
    // Runs after this class's own field, so the inherited fields are filled through the same
    // object.
    supertype.injectMembers(object);
  }
}
