/*
 * Callbacks PostIzinPresenter uses to drive the form: setting and showing dates, opening the date
 * picker, camera and file chooser, rendering and refreshing attachments, showing messages,
 * toggling submit and reporting a saved record.
 */
package com.quateren.android.izin.post;

import com.quateren.android.model.local.LocalFileAttachment;
import com.quateren.android.model.local.LocalPerizinan;

import java.util.List;

public interface PostIzinView {


    void setDateRange(String mulai, String akhir);

    void showDatePicker(String which);

    void pickFile();

    void showAkhirDate(String date);

    void requestCamera();

    void showMulaiDate(String date);

    void showAttachments(List<LocalFileAttachment> listFiles);

    void showMessage(String message);

    void refreshAttachments(List<LocalFileAttachment> listFiles);

    void onIzinSaved(LocalPerizinan perizinan);

    void submitIzin();

    void enableSubmit();

    void disableSubmit();
}
