/*
 * Callbacks a presenter uses on the bill detail screen: showDetail fills it and goBack leaves it.
 */
package com.quateren.android.biayalain.view;

public interface BiayaLainView {
    void goBack();

    void showDetail(String title, String nominal, String description, int statusLabel, int statusImage, int buttonBackground, int buttonTextColor, String label2Text, int label2Color, String buttonText, boolean payable, String feeType, String feeId, String vaNumber);
}
