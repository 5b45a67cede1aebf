/*
 * A Dagger members injector that sets ChatFragment's presenter field. injectMembers takes one
 * value from the provider on each call, and the static setPresenter does the assignment directly
 * for callers that already have a presenter.
 */
package com.quateren.android.chat;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatFragmentMembersInjector implements MembersInjector<ChatFragment> {
  private final Provider<LiveChatPresenter> presenterProvider;

  public ChatFragmentMembersInjector(Provider<LiveChatPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(ChatFragment instance) {
    setPresenter(instance, presenterProvider.get());
  }

  public static void setPresenter(ChatFragment instance, LiveChatPresenter presenter) {
    instance.presenter = presenter;
  }
}
