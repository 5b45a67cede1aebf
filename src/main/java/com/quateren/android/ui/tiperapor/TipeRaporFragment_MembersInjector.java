/*
 * Dagger members injector for TipeRaporFragment: each injectMembers call takes a
 * TipeRaporPresenter from the provider and assigns it to the fragment's package-private presenter
 * field.
 */
package com.quateren.android.ui.tiperapor;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class TipeRaporFragment_MembersInjector implements MembersInjector<TipeRaporFragment> {
  private final Provider<TipeRaporPresenter> presenterProvider;

  public TipeRaporFragment_MembersInjector(Provider<TipeRaporPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(TipeRaporFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(TipeRaporFragment instance, TipeRaporPresenter presenter) {
    instance.presenter = presenter;
  }
}
