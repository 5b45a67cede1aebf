/*
 * Callbacks RaporPresenter uses to show templates, exam scores, PDFs, toolbar visibility and
 * error, no-data or no-connection states.
 */
package com.quateren.android.rapor;

import com.quateren.android.model.local.LocalNilaiUjian;
import com.quateren.android.model.local.LocalTempalteRapor;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface RaporView {

    void displayNilaiUjian(List<LocalNilaiUjian> nilaiUjians);

    void showTemplates(List<LocalTempalteRapor> templates, String semesterId);

    void showTimeoutError();

    void showError();

    void showToolbar();

    void hideToolbar();

    void showMessage(String message);

    /**
     * Receives the PDF file to open, and may throw IOException while opening it.
     */
    void openPdfFile(File path) throws IOException;

    void showNoData();

    void onPdfSaved();

    void showNoConnection();
}
