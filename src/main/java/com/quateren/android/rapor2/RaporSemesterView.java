/*
 * Callbacks through which RaporSemesterPresenter drives the report screen: loading state, the
 * chosen year's name, the template list, empty and error states, and a logout prompt.
 */
package com.quateren.android.rapor2;

import com.quateren.android.model.local.LocalTempalteRapor;

import java.util.List;

public interface RaporSemesterView {

    void showLogoutConfirm(String name);

    void hideLoading();

    void showTahunAjaran(String namaTahunAjaran);


    void showRapor(List<LocalTempalteRapor> listRapor);

    void showEmpty();

    void showError();

    void showTimeoutError();

    void showLoading();
}
