package com.quateren.android.spp.payment;

import dagger.MembersInjector;

/**
 * Assigns the presenter field. injectMembers gives the instance a new presenter.
 */
public final class TuitionMembersInjector implements MembersInjector<TuitionFragment> {
  @Override
  public void injectMembers(TuitionFragment instance) {
    injectPresenter(instance, new SppPresenter());
  }

  public static void injectPresenter(TuitionFragment instance, SppPresenter presenter) {
    instance.presenter = presenter;
  }
}
