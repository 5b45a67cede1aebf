/*
 * Callbacks the presenter uses to drive the screen: list display and appends, the empty state,
 * toasts, logout confirmation, and navigation.
 */
package com.quateren.android.perizinan;

import com.quateren.android.model.local.LocalPerizinan;

import java.util.List;

public interface PerizinanView {
    void showLogoutConfirm(String name);
    void showConnectionError();
    void showNoConnection();
    void showError(String error);
    void addPerizinan(LocalPerizinan localPerizinan);

    void openPostIzinScreen();
    void showList(List<LocalPerizinan> perizinanData);

    void openChatScreen(String teks);

    void showNoData(String nodata,int icon);

    /**
     * keyType is "time" or "id" and says what itemKey holds.
     */
    void showUploadResult(String itemKey, String result, String keyType, String status);
}
