package com.quateren.android.home;

import com.quateren.android.model.local.LocalFitur;
import com.quateren.android.model.local.LocalPenting;

import java.util.List;

/**
 * Contract through which HomePresenter drives the home screen: navigation to each section, display
 * of the student header, attendance and lists, and notices for logout and missing network.
 * HomeFragment implements it.
 */
public interface HomeView {
    void openPresensi();

    void openPerizinan();

    void openRapor();

    void openKontak();

    void openPenjadwalan();

    void openGantiSiswa();

    void openPembayaran(String tipe);

    void openPengumuman(String idPengumuman);

    void openProfileSekolah();

    /**
     * ket is shown in the announcement label, apart from the attendance text and icon.
     */
    void showAbsenStatus(String keterangan, int drawableId, String ket);

    void showFitur(List<LocalFitur> items);

    void showPenting(List<LocalPenting> items);

    void showNoInternet();

    void showSiswaOptions(String userId, String token, String baseUrl);

    void hidePenting();

    void onLogout(String name);

    void hidePengumuman();

    void showSiswa(String nama, String kelas, String foto,int jenisKelamin);
}
