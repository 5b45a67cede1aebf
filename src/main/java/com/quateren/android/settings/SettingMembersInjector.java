package com.quateren.android.settings;

import dagger.MembersInjector;

/**
 * Assigns the presenter field. injectMembers writes back the instance's own current value.
 */
public final class SettingMembersInjector implements MembersInjector<SettingFragment> {
  @Override
  public void injectMembers(SettingFragment instance) {
    injectPresenter(instance, instance.presenter);
  }

  public static void injectPresenter(SettingFragment instance, SettingPresenter presenter) {
    instance.presenter = presenter;
  }
}
