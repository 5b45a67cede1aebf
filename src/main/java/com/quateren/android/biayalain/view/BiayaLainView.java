package com.quateren.android.biayalain.view;

/**
 * Implemented by BiayaLainFragment. showDetail delivers all the fields of one bill at once.
 */
public interface BiayaLainView {
    void goBack();

    void showDetail(String title, String nominal, String description, int statusLabel, int statusImage, int colorBackground, int colorText, String label2Text, int label2Color, String imageLabel, boolean isPaid, String billId, String nisCode, String displayTitle);
}
