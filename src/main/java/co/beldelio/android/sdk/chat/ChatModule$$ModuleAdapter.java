/*
 * Dagger module adapter for ChatModule that registers two provider bindings, one for LociChat and
 * one for LociUserCache. Each binding forwards get() to the matching ChatModule method, and the
 * LociChat binding first obtains its Context, Bus and LociSDK inputs from the linker.
 */
package co.beldelio.android.sdk.chat;

import android.content.Context;

import co.beldelio.android.sdk.LociSDK;
import co.beldelio.android.sdk.LociUserCache;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * {@link dagger.internal.ModuleAdapter} for {@link co.beldelio.android.sdk.chat.ChatModule}.
 */
public final class ChatModule$$ModuleAdapter extends ModuleAdapter<ChatModule> {
  private static final String[] INJECTS = { 
  };
  private static final Class<?>[] STATIC_INJECTIONS = {
    };
  private static final Class<?>[] INCLUDES = { 
  };

  public ChatModule$$ModuleAdapter() {
    // The arguments mirror the @Module settings: no injects, static injections or includes,
    // overrides false, complete false and library true.
    super(ChatModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public ChatModule newModule() {
    return new ChatModule();
  }

  @Override public void getBindings(BindingsGroup map, ChatModule module) {
    // Bindings are keyed by type name, so whatever asks for LociChat or LociUserCache in the graph
    // resolves to these adapters.
    map.contributeProvidesBinding("co.beldelio.android.sdk.chat.LociChat", new ProvideLociChatProvidesAdapter(module));
    map.contributeProvidesBinding("co.beldelio.android.sdk.LociUserCache", new ProvideLociUserCacheProvidesAdapter(module));
  }

  /**
 * Provides co.beldelio.android.sdk.chat.LociChat co.beldelio.android.sdk.chat.ChatModule.provideLociChat(Context, Bus, LociSDK);
 */
  public static final class ProvideLociChatProvidesAdapter extends ProvidesBinding<LociChat> implements Provider<LociChat> {
    private Binding<Context> context;
    private Binding<Bus> bus;
    private Binding<LociSDK> sdk;
    private final ChatModule module;

    public ProvideLociChatProvidesAdapter(ChatModule module) {
      // The true argument marks the binding as singleton, matching @Singleton on provideLociChat.
      super("co.beldelio.android.sdk.chat.LociChat", true, "co.beldelio.android.sdk.chat.ChatModule", "provideLociChat");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // Takes the ForApplication-qualified Context, the same key UserRequest's adapter uses.
      context = (Binding<Context>) linker.requestBinding("@co.beldelio.android.app.ForApplication()/android.content.Context", ChatModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ChatModule.class, getClass().getClassLoader());
      sdk = (Binding<LociSDK>) linker.requestBinding("co.beldelio.android.sdk.LociSDK", ChatModule.class, getClass().getClassLoader());
    }

    /**
     * The three inputs are reported to the graph as dependencies of get(), with no
     * members-injection dependencies.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(bus);
      getBindings.add(sdk);
    }

    /**
     * Each dependency is read at call time and passed straight to the module method.
     */
    @Override public LociChat get() {
      return module.provideLociChat(context.get(), bus.get(), sdk.get());
    }
  }

  /**
 * Provides co.beldelio.android.sdk.LociUserCache co.beldelio.android.sdk.chat.ChatModule.provideLociUserCache();
 */
  public static final class ProvideLociUserCacheProvidesAdapter extends ProvidesBinding<LociUserCache> implements Provider<LociUserCache> {
    private final ChatModule module;

    public ProvideLociUserCacheProvidesAdapter(ChatModule module) {
      // Also marked singleton, so one LociUserCache is shared by everything that injects it, such
      // as UserRequest.
      super("co.beldelio.android.sdk.LociUserCache", true, "co.beldelio.android.sdk.chat.ChatModule", "provideLociUserCache");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Takes no inputs, so this adapter needs no attach or getDependencies.
     */
    @Override public LociUserCache get() {
      return module.provideLociUserCache();
    }
  }
}
