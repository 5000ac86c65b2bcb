/*
 * Dagger binding that builds a ChatActivity and fills its injected fields. attach asks the linker
 * for LociSDK, LociChat, the Otto Bus and the members binding of BaseActivity. getDependencies
 * reports all four. injectMembers assigns the three fields and then lets the BaseActivity binding
 * inject its own members.
 */
package co.beldelio.android.activity;

import co.beldelio.android.sdk.LociSDK;
import co.beldelio.android.sdk.chat.LociChat;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ChatActivity$$InjectAdapter extends Binding<ChatActivity> implements Provider<ChatActivity>, MembersInjector<ChatActivity> {
  private Binding<Bus> bus;
  private Binding<LociChat> chat;
  private Binding<LociSDK> sdk;
  private Binding<BaseActivity> supertype;

  public ChatActivity$$InjectAdapter() {
    // The false flag marks this binding as not a singleton, so every get() builds a new activity.
    super("co.beldelio.android.activity.ChatActivity", "members/co.beldelio.android.activity.ChatActivity", false, ChatActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    sdk = (Binding<LociSDK>) linker.requestBinding("co.beldelio.android.sdk.LociSDK", ChatActivity.class, getClass().getClassLoader());
    chat = (Binding<LociChat>) linker.requestBinding("co.beldelio.android.sdk.chat.LociChat", ChatActivity.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ChatActivity.class, getClass().getClassLoader());
    // The "members/" key asks only for field injection of the superclass, not for building an
    // instance.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/co.beldelio.android.activity.BaseActivity", ChatActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Everything goes in the members set because the activity is built with its no-argument
    // constructor.
    injectMembersBindings.add(sdk);
    injectMembersBindings.add(chat);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ChatActivity get() {
    ChatActivity result = new ChatActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ChatActivity object) {
    object.sdk = sdk.get();
    object.chat = chat.get();
    object.bus = bus.get();
    // Runs last so the superclass's fields are filled after this class's fields.
    supertype.injectMembers(object);
  }

}
