/*
 * Declares the callbacks SekolahProfilePresenter uses to drive the school profile screen:
 * progress, connection errors, empty state, the profile list, the school header and a logout
 * confirmation.
 */
package com.quateren.android.sekolahprofile;

import com.quateren.android.model.local.LocalProfileSekolah;
import com.quateren.android.model.local.LocalSekolah;

import java.util.List;

public interface SekolahProfileView {
    void showLogoutDialog(String name);
    void showConnectionError();
    void hideProgress();
    void showProgress();
    void showEmpty();
    void showProfiles(List<LocalProfileSekolah> localProfileSekolahList);
    void showSekolah(LocalSekolah sekolah);
}
