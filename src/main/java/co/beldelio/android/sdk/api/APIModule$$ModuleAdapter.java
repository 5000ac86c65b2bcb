/*
 * Registers the five request providers of APIModule with a Dagger 1 object graph. getBindings adds
 * one binding per request type, keyed by its fully qualified class name. The graph's Linker then
 * calls attach on each binding to look up the application Context and, where needed, LociSDK or
 * LociUserCache. get forwards those resolved values to the matching APIModule method. attach must
 * run before get, because the dependency bindings are null until then.
 */
package co.beldelio.android.sdk.api;

import android.content.Context;

import co.beldelio.android.sdk.LociSDK;
import co.beldelio.android.sdk.LociUserCache;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for APIModule.
 */
public final class APIModule$$ModuleAdapter extends ModuleAdapter<APIModule> {
  /**
   * No entry-point types are listed, so this module only contributes bindings and names no classes
   * for members injection.
   */
  private static final String[] INJECTS = new String[] {
  };

  /**
   * Empty: the module asks for no static field injection.
   */
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
  };

  /**
   * Empty: no other modules are pulled in through this one.
   */
  private static final Class<?>[] INCLUDES = new Class<?>[] {
  };

  public APIModule$$ModuleAdapter() {
    // The arguments are, in order: module class, entry points, static injections, overrides =
    // false (these bindings cannot replace existing ones), includes, complete = false and library
    // = true. complete = false means LociSDK, LociUserCache and the Context must come from other
    // modules in the same graph. library = true means unused bindings are not reported.
    super(APIModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  /**
   * The graph calls this when no module instance is supplied; APIModule holds no state, so a fresh
   * instance behaves like any other.
   */
  @Override public APIModule newModule() {
    return new APIModule();
  }

  /**
   * All five providers wrap the same module instance. Each string key must equal the key that
   * dependents request, which for an unqualified type is its fully qualified class name. A
   * mismatch leaves that dependency unresolved at link time.
   */
  @Override public void getBindings(BindingsGroup map, APIModule module) {
    map.contributeProvidesBinding("co.beldelio.android.sdk.api.ConnectFacebookAccountRequest", new ProvideConnectFacebookAccountRequestProvidesAdapter(module));
    map.contributeProvidesBinding("co.beldelio.android.sdk.api.LoginRequest", new ProvideLoginRequestProvidesAdapter(module));
    map.contributeProvidesBinding("co.beldelio.android.sdk.api.PhoneRequest", new ProvidePhoneRequestProvidesAdapter(module));
    map.contributeProvidesBinding("co.beldelio.android.sdk.api.SignUpRequest", new ProvideSignUpRequestProvidesAdapter(module));
    map.contributeProvidesBinding("co.beldelio.android.sdk.api.UserRequest", new ProvideUserRequestProvidesAdapter(module));
  }

  /**
   * Binding for {@code APIModule.provideUserRequest}.
   */
  public static final class ProvideUserRequestProvidesAdapter extends ProvidesBinding<UserRequest> implements Provider<UserRequest> {
    private final APIModule module;
    /**
     * This field and userCache stay null until attach is called by the Linker.
     */
    private Binding<Context> context;
    private Binding<LociUserCache> userCache;

    public ProvideUserRequestProvidesAdapter(APIModule module) {
      // false marks the binding as not a singleton, so each get() builds a fresh UserRequest. The
      // last two arguments name the module and method, which Dagger uses in error messages.
      super("co.beldelio.android.sdk.api.UserRequest", false, "co.beldelio.android.sdk.api.APIModule", "provideUserRequest");
      this.module = module;
      // Library bindings are exempt from Dagger's check for bindings nothing uses.
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // The "@co.beldelio.android.app.ForApplication()/" prefix selects the qualified application
      // Context. A plain "android.content.Context" key would be a different binding.
      context = (Binding<Context>) linker.requestBinding("@co.beldelio.android.app.ForApplication()/android.content.Context", APIModule.class, getClass().getClassLoader());
      // The requester class passed here only attributes a missing-binding error to APIModule.
      userCache = (Binding<LociUserCache>) linker.requestBinding("co.beldelio.android.sdk.LociUserCache", APIModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting both dependencies lets the graph validate and link them before get is ever
      // called.
      getBindings.add(context);
      getBindings.add(userCache);
    }

    @Override
    public UserRequest get() {
      // Dependencies are read through their bindings at call time, so their scoping is decided by
      // their own bindings, not by this one.
      return module.provideUserRequest(context.get(), userCache.get());
    }
  }

  /**
   * Binding for {@code APIModule.provideSignUpRequest}.
   */
  public static final class ProvideSignUpRequestProvidesAdapter extends ProvidesBinding<SignUpRequest> implements Provider<SignUpRequest> {
    private final APIModule module;
    private Binding<Context> context;
    private Binding<LociSDK> sdk;

    public ProvideSignUpRequestProvidesAdapter(APIModule module) {
      super("co.beldelio.android.sdk.api.SignUpRequest", false, "co.beldelio.android.sdk.api.APIModule", "provideSignUpRequest");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("@co.beldelio.android.app.ForApplication()/android.content.Context", APIModule.class, getClass().getClassLoader());
      sdk = (Binding<LociSDK>) linker.requestBinding("co.beldelio.android.sdk.LociSDK", APIModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(sdk);
    }

    @Override
    public SignUpRequest get() {
      // Same pattern as the user request, but the second dependency is LociSDK instead of the user
      // cache.
      return module.provideSignUpRequest(context.get(), sdk.get());
    }
  }

  /**
   * Binding for {@code APIModule.providePhoneRequest}.
   */
  public static final class ProvidePhoneRequestProvidesAdapter extends ProvidesBinding<PhoneRequest> implements Provider<PhoneRequest> {
    private final APIModule module;
    private Binding<Context> context;

    public ProvidePhoneRequestProvidesAdapter(APIModule module) {
      super("co.beldelio.android.sdk.api.PhoneRequest", false, "co.beldelio.android.sdk.api.APIModule", "providePhoneRequest");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Only the qualified Context is requested, so this binding reports a single dependency.
      context = (Binding<Context>) linker.requestBinding("@co.beldelio.android.app.ForApplication()/android.content.Context", APIModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public PhoneRequest get() {
      return module.providePhoneRequest(context.get());
    }
  }

  /**
   * Binding for {@code APIModule.provideLoginRequest}.
   */
  public static final class ProvideLoginRequestProvidesAdapter extends ProvidesBinding<LoginRequest> implements Provider<LoginRequest> {
    private final APIModule module;
    private Binding<Context> context;
    private Binding<LociSDK> sdk;

    public ProvideLoginRequestProvidesAdapter(APIModule module) {
      super("co.beldelio.android.sdk.api.LoginRequest", false, "co.beldelio.android.sdk.api.APIModule", "provideLoginRequest");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("@co.beldelio.android.app.ForApplication()/android.content.Context", APIModule.class, getClass().getClassLoader());
      sdk = (Binding<LociSDK>) linker.requestBinding("co.beldelio.android.sdk.LociSDK", APIModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(sdk);
    }

    @Override
    public LoginRequest get() {
      // Each call returns a new LoginRequest because this binding is not a singleton.
      return module.provideLoginRequest(context.get(), sdk.get());
    }
  }

  /**
   * Binding for {@code APIModule.provideConnectFacebookAccountRequest}.
   */
  public static final class ProvideConnectFacebookAccountRequestProvidesAdapter extends ProvidesBinding<ConnectFacebookAccountRequest> implements Provider<ConnectFacebookAccountRequest> {
    private final APIModule module;
    private Binding<Context> context;
    private Binding<LociSDK> sdk;

    public ProvideConnectFacebookAccountRequestProvidesAdapter(APIModule module) {
      super("co.beldelio.android.sdk.api.ConnectFacebookAccountRequest", false, "co.beldelio.android.sdk.api.APIModule", "provideConnectFacebookAccountRequest");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("@co.beldelio.android.app.ForApplication()/android.content.Context", APIModule.class, getClass().getClassLoader());
      // This uses the same LociSDK key as the sign-up and login providers, so all three receive
      // whatever LociSDK binding the graph holds.
      sdk = (Binding<LociSDK>) linker.requestBinding("co.beldelio.android.sdk.LociSDK", APIModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(sdk);
    }

    @Override
    public ConnectFacebookAccountRequest get() {
      return module.provideConnectFacebookAccountRequest(context.get(), sdk.get());
    }
  }
}
