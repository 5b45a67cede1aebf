/*
 * Dagger member injector for LoginActivity2. injectMembers takes a LoginPresenter from the
 * provider given at construction and assigns it to the activity's presenter field through the
 * static injectPresenter.
 */
package com.quateren.android.view.activity.login;

import dagger.MembersInjector;

public final class LoginActivity2_MembersInjector implements MembersInjector<LoginActivity2> {
  @Override
  public void injectMembers(LoginActivity2 instance) {
    injectPresenter(instance, presenter.get());
  }

  private javax.inject.Provider<LoginPresenter> presenter;

  public LoginActivity2_MembersInjector(javax.inject.Provider<LoginPresenter> presenter) {
    this.presenter = presenter;
  }

  public static void injectPresenter(LoginActivity2 instance, LoginPresenter presenter) {
    instance.presenter = presenter;
  }
}
