/*
 * Callbacks TipeRaporPresenter uses to show a report entry, show toasts and open a downloaded file
 * by URI or FileProvider.
 */
package com.quateren.android.ui.tiperapor;

import java.io.File;

public interface TipeRaporView {

    void showReportDetail(String title, String nilai, String rank, int rankVisibility);

    void showMessage(String message);
    void openFileUri(File file,String type);

    void openFileProvider(File file, String type);
}
