package com.quateren.android.settings;

import dagger.MembersInjector;

/**
 * Assigns the presenter field. injectMembers gives the instance a new presenter.
 */
public final class SettingMembersInjector implements MembersInjector<SettingFragment> {
  @Override
  public void injectMembers(SettingFragment instance) {
    injectPresenter(instance, new SettingPresenter());
  }

  public static void injectPresenter(SettingFragment instance, SettingPresenter presenter) {
    instance.presenter = presenter;
  }
}
