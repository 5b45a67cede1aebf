/*
 * Callbacks SchoolProfilePresenter uses to update the screen: profile content, dialogs, connection
 * errors, loading indicator and not-found panel.
 */
package com.quateren.android.schoolprofile;

import com.quateren.android.model.ModelProfilSekolah;

public interface SchoolProfileView {

    void showProfile(ModelProfilSekolah.Data data);

    void showMessage(String message);

    void showConnectionError();

    void showLoading();

    void hideLoading();

    void setNotFoundVisibility(int status);

}
