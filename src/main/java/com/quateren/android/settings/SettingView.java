/*
 * Callbacks SettingPresenter uses to render the settings list, show dialogs and progress, open the
 * about screen and report errors.
 */
package com.quateren.android.settings;

import com.quateren.android.model.local.LocalSetting;

import java.util.List;

public interface SettingView {
    public void showSettings(List<LocalSetting> data);
    public void showLogoutDialog();
    public void showProgress(String progress);
    public void hideProgress();
    public void navigateToAbout();
    public void showError();
}
