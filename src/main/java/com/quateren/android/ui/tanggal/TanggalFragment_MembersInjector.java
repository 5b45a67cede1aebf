/*
 * Dagger members injector for TanggalFragment: each injectMembers call takes a TanggalPresenter
 * from the provider and writes it into the fragment's package-private presenter field.
 */
package com.quateren.android.ui.tanggal;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class TanggalFragment_MembersInjector implements MembersInjector<TanggalFragment> {
  private final Provider<TanggalPresenter> presenterProvider;

  public TanggalFragment_MembersInjector(Provider<TanggalPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(TanggalFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(TanggalFragment instance, TanggalPresenter presenter) {
    instance.presenter = presenter;
  }
}
