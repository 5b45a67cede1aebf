/*
 * Lists the screen and toolbar actions that MainPresenter can ask of its host. MainActivity
 * implements them, and each show method opens one fragment screen in its container.
 */
package com.quateren.android.view.activity.mainActivity;

import android.view.Menu;
import android.view.MenuInflater;

public interface MainView {
    void showAbsensi();
    void hideToolbarMenu(Menu inflate, MenuInflater menuInflater);
    void showRapor();
    void popBackStack();
    void showPengumuman(String idPesan);
    void requestStoragePermission();
    void setSubtitle(String title);
    void showDataSemester();
    void showBiodata();
    void showPerizinan();
    void showPembayaran(String additional_bill);
    void returnToHome();
    void showPenjadwalan();
    void showSetting();
    void showProfileSekolah();
    void showToolbarMenu(Menu inflate, MenuInflater menuInflater);
    void showContact(String category);
}
