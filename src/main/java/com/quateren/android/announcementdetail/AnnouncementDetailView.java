/*
 * Callbacks the presenter uses to drive the announcement screen's content, progress, errors,
 * closing and logout dialog.
 */
package com.quateren.android.announcementdetail;

public interface AnnouncementDetailView {
    void showDetail(String title, String date, String content);

    void hideProgress();

    void showProgress();

    void showConnectionError();

    void showError();

    void closeScreen();

    void showLogoutDialog(String name);
}
