/*
 * Lets the object graph fill LociApplication's bus field. attach resolves the Otto Bus binding,
 * getDependencies reports it as a members-injection dependency, and injectMembers assigns a Bus
 * from it. get builds a new LociApplication and injects it the same way. No superclass injector is
 * requested, so bus is the only field set.
 */
package co.beldelio.android.app;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LociApplication$$InjectAdapter extends Binding<LociApplication> implements MembersInjector<LociApplication>, Provider<LociApplication> {
  private Binding<Bus> bus;

  public LociApplication$$InjectAdapter() {
    super("co.beldelio.android.app.LociApplication", "members/co.beldelio.android.app.LociApplication", false, LociApplication.class);
  }

  @Override public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", LociApplication.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
  }

  @Override public LociApplication get() {
    LociApplication result = new LociApplication();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(LociApplication object) {
    object.bus = bus.get();
  }

}
