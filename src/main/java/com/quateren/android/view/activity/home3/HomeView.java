/*
 * Screen operations HomePresenter calls on its attached view: loading and home states, error and
 * logout notices, the school header, and navigation to notification targets, settings and account
 * switching.
 */
package com.quateren.android.view.activity.home3;

public interface HomeView {
    void showLoading();
    void showHome();
    void hideRefresh();
    void showLogoutDialog(String name);
    void showNetworkError();
    void showTimeoutError();
    void showSchoolHeader(String schoolName, String logoUrl, int dismissCallback);
    void moveToBackground();
    void openChat(String chatId);
    void openAbsensi();
    void openPaymentNotif(String tag);
    void openPerizinan();
    void showAnnouncement(String relatedId);
    void openSettings();
    void navigateToAccountSwitch(String userId, String baseUrl);
}
