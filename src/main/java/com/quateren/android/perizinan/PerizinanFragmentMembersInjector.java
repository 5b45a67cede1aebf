/*
 * Dagger members injector that sets the fragment's presenter field, creating a new
 * PerizinanPresenter on each injectMembers call.
 */
package com.quateren.android.perizinan;

import dagger.MembersInjector;

public final class PerizinanFragmentMembersInjector implements MembersInjector<PerizinanFragment> {
  public static void injectPresenter(PerizinanFragment instance, PerizinanPresenter presenter) {
    instance.presenter = presenter;
  }

  @Override
  public void injectMembers(PerizinanFragment instance) {
    injectPresenter(instance, new PerizinanPresenter());
  }
}
