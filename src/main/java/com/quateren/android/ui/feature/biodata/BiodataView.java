/*
 * Callbacks the presenter uses to render biodata rows with name, class, photo and fallback
 * drawable, to toggle progress, and to prompt logout.
 */
package com.quateren.android.ui.feature.biodata;

import com.quateren.android.model.ModelBiodataSiswa;

import java.util.ArrayList;

public interface BiodataView {

    void showBiodata(ArrayList<ModelBiodataSiswa.ModelFieldBiodataSiswa> list, String nama, String kelas, String foto, int isCowo);

    void showProgress();

    void hideProgress();

    void showLogoutDialog(String message);

    void showConnectionError();
}
