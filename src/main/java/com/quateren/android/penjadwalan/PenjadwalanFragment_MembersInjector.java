/*
 * Sets the fragment's presenter field; injectMembers builds a new PenjadwalanPresenter directly
 * instead of taking one from a provider.
 */
package com.quateren.android.penjadwalan;

import dagger.MembersInjector;

public final class PenjadwalanFragment_MembersInjector implements MembersInjector<PenjadwalanFragment> {
  public static void injectPresenter(PenjadwalanFragment instance, PenjadwalanPresenter presenter) {
    instance.presenter = presenter;
  }

  @Override
  public void injectMembers(PenjadwalanFragment instance) {
    injectPresenter(instance, new PenjadwalanPresenter());
  }
}
