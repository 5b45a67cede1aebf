/*
 * Sets RaporFragment's presenter field directly; injectMembers supplies a newly constructed
 * RaporSemesterPresenter on each call.
 */
package com.quateren.android.rapor2;

import dagger.MembersInjector;

public final class RaporSemesterInjector implements MembersInjector<RaporFragment> {

  public static void injectPresenter(RaporFragment instance, RaporSemesterPresenter presenter) {
    instance.presenter = presenter;
  }

  @Override
  public void injectMembers(RaporFragment instance) {
    injectPresenter(instance, new RaporSemesterPresenter());
  }
}
