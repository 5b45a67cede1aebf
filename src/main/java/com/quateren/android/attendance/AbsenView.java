/*
 * Declares the callbacks an attendance screen implements so that a caller can push academic years
 * with a selected index, presence notes, a set of absences, a date, messages, errors and progress
 * changes into it.
 */
package com.quateren.android.attendance;

import com.quateren.android.model.ModelNotePresensi;
import com.quateren.android.model.local.LocalModelAbsen;

import java.util.Date;
import java.util.HashSet;
import java.util.List;

public interface AbsenView {
    void showAbsenList(List<String> tahunAjaran, int selectedIndex);
    void showNotes(List<ModelNotePresensi> modelNotePresensis);
    void showConnectionError();
    void showError();
    void showMessage(String message);
    void showAbsences(HashSet<LocalModelAbsen> absensi);
    void hideLoading();
    void showNoConnection();
    void setProgressVisibility(int visibility);
    void showDate(Date date);
}
