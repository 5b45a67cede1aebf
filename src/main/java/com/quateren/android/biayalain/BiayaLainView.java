package com.quateren.android.biayalain;

import com.quateren.android.model.ModelDetailBiayaLain;
import com.quateren.android.model.local.LocalBiayaLain;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks that update the screen; setButtonsState takes two independent flags, so any pair of
 * values can arrive.
 */
public interface BiayaLainView {

    void showBiayaLain(ArrayList<ModelDetailBiayaLain> list);

    void showTotal(int total);

    void hideEmpty();

    void showEmpty();

    void showError();

    void hideLoading();

    void showMessage(String message);

    void showLocalBiayaLain(List<LocalBiayaLain> list, boolean state);

    void setButtonsState(boolean started, boolean finished);

    void showLoading();
}
