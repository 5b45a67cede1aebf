package com.quateren.android.spp.payment;

import dagger.MembersInjector;

/**
 * Assigns the presenter field. injectMembers writes back the instance's own current value.
 */
public final class TuitionMembersInjector implements MembersInjector<TuitionFragment> {
  @Override
  public void injectMembers(TuitionFragment instance) {
    injectPresenter(instance, instance.presenter);
  }

  public static void injectPresenter(TuitionFragment instance, SppPresenter presenter) {
    instance.presenter = presenter;
  }
}
