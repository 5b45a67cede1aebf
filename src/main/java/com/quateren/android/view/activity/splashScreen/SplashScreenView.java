/*
 * Callbacks the splash presenter drives: navigation, device token fetch, progress, errors and
 * dialogs. SplashScreenActivity2 implements each by starting activities or showing widgets.
 */
package com.quateren.android.view.activity.splashScreen;

public interface SplashScreenView {
    void fetchDeviceToken();

    void openLoginScreen();

    void openHomeScreen();

    void showServerError();

    void showLogoutDialog(String username);

    void showNetworkError();

    void hideProgress();

    void showProgress();

    void showGenericError();

    void openHomeWithData(String tag, String nis, String username, String idTerkait, String idGroup);

    void showUpdateDialog(boolean isForce);
}
