/*
 * Fills MainActivity's presenter field with a newly constructed MainPresenter, assigning it
 * directly through injectPresenter.
 */
package com.quateren.android.view.activity.mainActivity;

import dagger.MembersInjector;

public final class MainActivityMembersInjector implements MembersInjector<MainActivity> {

  @Override
  public void injectMembers(MainActivity instance) {
    injectPresenter(instance, new MainPresenter());
  }

  public static void injectPresenter(MainActivity instance, MainPresenter presenter) {
    instance.presenter = presenter;
  }
}
