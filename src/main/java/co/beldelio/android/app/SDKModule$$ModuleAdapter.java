/*
 * Adapts SDKModule to the Dagger 1 runtime. The static arrays and the constructor give the graph
 * the module's metadata: no injection roots, no static injections, and APIModule and ChatModule as
 * included modules. getBindings registers one binding for each provider method, keyed by the
 * string form of its type and qualifier. Each binding wraps the module instance the graph was
 * built with and calls that instance's method in get().
 */
package co.beldelio.android.app;

import android.content.Context;

import co.beldelio.android.sdk.api.APIModule;
import co.beldelio.android.sdk.chat.ChatModule;

import com.squareup.otto.Bus;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A {@code ModuleAdapter} for {@link co.beldelio.android.app.SDKModule}.
 *
 */
public final class SDKModule$$ModuleAdapter extends ModuleAdapter<SDKModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * Listing these modules here is what brings the request and chat bindings into any graph built
   * with SDKModule.
   */
  private static final Class<?>[] INCLUDES = {
      APIModule.class,
      ChatModule.class,
  };

  public SDKModule$$ModuleAdapter() {
    // Not overriding, complete, not library, as SDKModule's annotation says. There is no
    // newModule: SDKModule has no no-args constructor, so the graph must be given an instance.
    super(co.beldelio.android.app.SDKModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public void getBindings(BindingsGroup map, co.beldelio.android.app.SDKModule module) {
    // The Context key carries the qualifier, as the keys requested by AppModule's, LociSDK's and
    // the request adapters do.
    map.contributeProvidesBinding("@co.beldelio.android.app.ForApplication()/android.content.Context", new ProvideApplicationContextProvidesAdapter(module));
    map.contributeProvidesBinding("com.squareup.otto.Bus", new ProvideBusProvidesAdapter(module));
  }

  /**
   * A binding that provides the application 'Context' to the graph.
   */
  public static final class ProvideApplicationContextProvidesAdapter extends ProvidesBinding<Context>
      implements Provider<Context> {
    private final co.beldelio.android.app.SDKModule module;

    public ProvideApplicationContextProvidesAdapter(co.beldelio.android.app.SDKModule module) {
      // The arguments are the key, the singleton flag, and the module and method names, which are
      // used in graph error messages.
      super("@co.beldelio.android.app.ForApplication()/android.content.Context", true, "co.beldelio.android.app.SDKModule", "provideApplicationContext");
      this.module = module;
      // Not a library binding, matching the false library flag the module adapter passes to its
      // superclass.
      setLibrary(false);
    }

    @Override
    public Context get() {
      // Delegates to the module instance handed in by getBindings; because the binding is
      // singleton, the graph reuses the first value.
      return module.provideApplicationContext();
    }
  }

  /**
   * A binding that provides the single 'Bus' to the graph.
   */
  public static final class ProvideBusProvidesAdapter extends ProvidesBinding<Bus>
      implements Provider<Bus> {
    private final co.beldelio.android.app.SDKModule module;

    public ProvideBusProvidesAdapter(co.beldelio.android.app.SDKModule module) {
      // true marks the binding singleton, so every injection site shares one Bus.
      super("com.squareup.otto.Bus", true, "co.beldelio.android.app.SDKModule", "provideBus");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public Bus get() {
      // provideBus makes a new Bus on every call, so the singleton flag alone ensures the graph
      // shares one instance.
      return module.provideBus();
    }
  }
}
