/*
 * Describes AppModule to the dependency graph at run time: which classes it may inject, which
 * modules it includes and which bindings it adds. getBindings contributes one binding, for
 * Analytics. That binding's adapter asks the linker for the application-qualified Context during
 * attach, then calls AppModule.provideAnalytics with it on get. This module contributes no Context
 * binding, so that one must come from another module in the graph.
 */
package co.beldelio.android.app;

import android.content.Context;

import co.beldelio.android.model.Analytics;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code ModuleAdapter} for {@link co.beldelio.android.app.AppModule}.
 *
 */


public final class AppModule$$ModuleAdapter extends ModuleAdapter<AppModule> {
  /**
   * These are the members-injection keys of the classes that may be injected through this module,
   * and they mirror the injects list on AppModule.
   */
  private static final String[] INJECTS = { "members/co.beldelio.android.activity.BaseActivity", "members/co.beldelio.android.activity.SplashActivity", "members/co.beldelio.android.activity.IntroActivity", "members/co.beldelio.android.activity.AuthenticateActivity", "members/co.beldelio.android.activity.SignUpActivity", "members/co.beldelio.android.activity.LogInActivity", "members/co.beldelio.android.activity.SubmitPhoneNumberActivity", "members/co.beldelio.android.activity.VerifyPhoneNumberWithPINActivity", "members/co.beldelio.android.activity.VerifyPhoneNumberWithPINActivity", "members/co.beldelio.android.activity.ConnectFacebookWithEmailAccountActivity", "members/co.beldelio.android.activity.InviteFriendsActivity", "members/co.beldelio.android.activity.MapSearchActivity", "members/co.beldelio.android.activity.FeedActivity", "members/co.beldelio.android.activity.ImageContentActivity", "members/co.beldelio.android.activity.ChatActivity", "members/co.beldelio.android.activity.InboxActivity", "members/co.beldelio.android.activity.SettingsActivity", "members/co.beldelio.android.model.ChatCursorAdapter", "members/co.beldelio.android.activity.ProfileActivity", "members/co.beldelio.android.activity.PendingRequestsActivity", "members/co.beldelio.android.app.LociApplication", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {
      SDKModule.class,
  };

  public AppModule$$ModuleAdapter() {
    // The first false says the module does not override other bindings. true marks it complete, so
    // every dependency must be satisfiable within the graph, and the last false says it is not a
    // library module.
    super(co.beldelio.android.app.AppModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public void getBindings(BindingsGroup map, co.beldelio.android.app.AppModule module) {
    map.contributeProvidesBinding("co.beldelio.android.model.Analytics", new ProvideAnalyticsProvidesAdapter(module));
  }

  /**
   * A binding that provides 'Analytics' to the graph.
   */
  public static final class ProvideAnalyticsProvidesAdapter extends ProvidesBinding<Analytics>
      implements Provider<Analytics> {
    private final co.beldelio.android.app.AppModule module;
    private Binding<Context> context;

    public ProvideAnalyticsProvidesAdapter(co.beldelio.android.app.AppModule module) {
      // The true flag makes this a singleton binding, so the graph creates one Analytics and
      // reuses it; the module and method names identify the provider.
      super("co.beldelio.android.model.Analytics", true, "co.beldelio.android.app.AppModule", "provideAnalytics");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // The key string carries the ForApplication qualifier, so only a Context bound with that
      // qualifier satisfies it, not a plain Context.
      context = (Binding<Context>) linker.requestBinding("@co.beldelio.android.app.ForApplication()/android.content.Context", co.beldelio.android.app.AppModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public Analytics get() {
      return module.provideAnalytics(context.get());
    }
  }
}
