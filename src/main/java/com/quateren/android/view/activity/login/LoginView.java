/*
 * Screen callbacks the login presenter uses to switch between form, progress, messages and home.
 */
package com.quateren.android.view.activity.login;

public interface LoginView {

  void navigateToHome();

  void showContent();

  void showProgress();

  void showWrongCredentials();

  void showNetworkError();

  void showError();

  void showUpdateDialog();
}
