/*
 * Declares the callbacks a screen implements to receive ModelDetailBiayaLain and LocalBiayaLain
 * lists, selection and button state, empty, error and connection states, messages and the end of
 * loading.
 */
package com.quateren.android.biayalain;

import com.quateren.android.model.ModelDetailBiayaLain;
import com.quateren.android.model.local.LocalBiayaLain;

import java.util.ArrayList;
import java.util.List;

public interface BiayaLainView {

    void showBiayaLain(ArrayList<ModelDetailBiayaLain> list);

    void showSelection(int buttonBackground);

    void showNoData();

    void showError();

    void showNoInternet();

    void hideLoading();

    void showMessage(String message);

    void showLocalBiayaLain(List<LocalBiayaLain> list, boolean state);

    void setButtonsState(boolean refreshing, boolean withShimmer);

    void showConnectionError();
}
