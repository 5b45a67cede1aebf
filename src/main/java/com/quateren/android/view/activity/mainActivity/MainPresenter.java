/*
 * Decides what MainActivity shows. It maps a launch intent to a screen, decides whether the report
 * needs a storage permission request, decides whether back leaves the activity or pops a fragment,
 * and picks the toolbar state and subtitle for each fragment tag. It holds its view between
 * attachView and detachView and talks to it only through MainView. Screen tags arrive as plain
 * strings and must match the tags the activity uses when it adds fragments. Every call that
 * reaches the view assumes attachView has run and detachView has not.
 */
package com.quateren.android.view.activity.mainActivity;

import android.content.Intent;
import android.os.Build;
import android.view.Menu;
import android.view.MenuInflater;

import javax.inject.Inject;

import com.pixplicity.easyprefs.library.Prefs;
import com.quateren.android.service.PreferenceKeys;

import io.reactivex.disposables.CompositeDisposable;

public class MainPresenter {
    private MainView view;
    /**
     * Created anew in attachView and cleared in detachView, so detachView needs an earlier
     * attachView.
     */
    private CompositeDisposable compositeDisposable;
    int counter = 0;

    @Inject
    public MainPresenter() {
    }

    /**
     * Reads the tipe extra and opens the matching screen. A null intent, a missing tipe or an
     * unknown value opens nothing and leaves the container empty. For example, tipe=pembayaran
     * with tipe_notif=x calls showPembayaran("x").
     */
    public void handleNotificationIntent(Intent intent) {
        if (intent != null && intent.getStringExtra("tipe") != null) {
            switch (intent.getStringExtra("tipe")) {
                case "biodata":
                    this.view.showBiodata();
                    break;
                case "profileSekolah":
                    this.view.showProfileSekolah();
                    break;
                case "absensi":
                    this.view.showAbsensi();
                    break;
                case "penjadwalan":
                    this.view.showPenjadwalan();
                    break;
                case "pembayaran":
                    // The extra is forwarded as it is. When absent, the screen still opens, with
                    // null.
                    if (intent.getStringExtra("tipe_notif") != null)
                        this.view.showPembayaran(intent.getStringExtra("tipe_notif"));
                    else this.view.showPembayaran(null);
                    break;
                case "perizinan":
                    this.view.showPerizinan();
                    break;
                case "rapor":
                    // Goes through showRapor so the storage permission check runs before the
                    // report opens.
                    this.view.showRapor();
                    break;
                case "contact":
                    if (intent.getStringExtra("kategori") != null)
                        this.view.showContact(intent.getStringExtra("kategori"));
                    else this.view.showContact(null);
                    break;
                case "pengumuman":
                    if (intent.getStringExtra("idPengumuman") != null)
                        this.view.showPengumuman(intent.getStringExtra("idPengumuman"));
                    else this.view.showPengumuman(null);
                    break;
                case "setting":
                    this.view.showSetting();
                    break;
            }
        }
    }

    public void checkStoragePermission(int sdkInt, boolean hasPermission) {
        // Below API 23 permissions are granted at install, so the report opens whatever
        // hasPermission says. From API 23 on it opens only when permission is granted. For
        // example, sdkInt 22 opens it at once, while sdkInt 30 without permission triggers a
        // request.
        if (sdkInt < Build.VERSION_CODES.M||hasPermission){
            this.view.showDataSemester();
        }else {
            this.view.requestStoragePermission();
        }
    }

    public void onBackNavigated(int backStackCount, String current){
        // Each top-level tag the activity assigns, plus postchat and the kosong fallback, closes
        // the activity through returnToHome, and so does an empty back stack. Other tags that
        // still have entries are popped one at a time. For example, tag detailPengumuman with
        // count 2 pops back. biodata is matched regardless of case.
        if (current!=null&&(current.equals("profileSekolah"))||current.equalsIgnoreCase("biodata")||current.equals("listPengumuman") || current.equals("contact") || current.equals("pembayaran") || current.equals("absensi") || current.equals("setting") || current.equals("dataSemester") || current.equals("perizinan")|| current.equals("postchat") || current.equals("kosong")|| current.equals("penjadwalan") || backStackCount <= 0) {
            this.view.returnToHome();
        } else {
            this.view.popBackStack();
        }
    }

    public void attachView(MainView view) {
        this.view = view;
        compositeDisposable=new CompositeDisposable();
    }

    public void detachView() {
        this.view = null;
        this.compositeDisposable.clear();
    }

    /**
     * Sets up the toolbar for a fragment tag. Some tags show or hide the toolbar and inflate the
     * normal menu, some only change the subtitle, and unmatched tags leave both as they were. A
     * null tag throws here, and the activity catches it and retries with dataSemester.
     */
    public void inflateMenuForScreen(String current, MenuInflater inflater, Menu menu) {
        if (current.equals("detailProfileSekolah")||current.equalsIgnoreCase("biodata")) {
            // Hides the whole toolbar for these tags, with biodata matched in any case.
            this.view.hideToolbarMenu(menu, inflater);

        } else if (current.equals("listPengumuman")) {
            this.view.showToolbarMenu(menu, inflater);
            this.view.setSubtitle("Pengumuman");
        } else if (current.equals("detailPengumuman")) {
            this.view.showToolbarMenu(menu, inflater);
            this.view.setSubtitle("Detail Pengumuman");
        } else if (current.equals("profileSekolah")) {
            this.view.showToolbarMenu(menu, inflater);
            this.view.setSubtitle("Profile Sekolah");
        } else if (current.equals("pesan")) {
            this.view.showToolbarMenu(menu, inflater);
            // The message category stored in preferences picks the subtitle. The default 0, or any
            // value outside 1 to 4, leaves the subtitle unchanged.
            String category = Prefs.getString(PreferenceKeys.messageCategoryKey, "0");
            switch (category) {
                case "1":
                    this.view.setSubtitle("Administrasi");
                    break;
                case "2":
                    this.view.setSubtitle("Keuangan");
                    break;
                case "3":
                    this.view.setSubtitle("Wali Kelas");
                    break;
                case "4":
                    this.view.setSubtitle("Group Kelas");
                    break;
            }
        } else if (current.equals("detail")) {
            // No menu is inflated for this tag, so the toolbar keeps whatever visibility it
            // already had.
            this.view.setSubtitle("Detail Image");
        } else if (current.equals("detailBiayaLain")) {
            this.view.showToolbarMenu(menu, inflater);
            this.view.setSubtitle("Detail Pembayaran");
        } else if (current.equals("pembayaran")) {
            this.view.showToolbarMenu(menu, inflater);
            this.view.setSubtitle("Pembayaran");
        } else if (current.equals("setting")) {
            this.view.showToolbarMenu(menu, inflater);
            this.view.setSubtitle("Setting");
        } else if (current.equals("dataSemester")) {
            this.view.showToolbarMenu(menu, inflater);
            this.view.setSubtitle("Rapor");
        } else if (current.equals("tentang")) {
            this.view.showToolbarMenu(menu, inflater);
            this.view.setSubtitle("Tentang Aplikasi");
        } else if (current.equals("sent")) {
            this.view.setSubtitle("Sent File");
        } else if (current.equals("absensi")) {
            // Attendance hides the toolbar and sets no subtitle.
            this.view.hideToolbarMenu(menu, inflater);
        } else if (current.equals("perizinan") || current.equals("postIzin")) {
            this.view.setSubtitle("Permohonan Izin");
        } else if (current.equals("penjadwalan")) {
            this.view.showToolbarMenu(menu, inflater);
            this.view.setSubtitle("Jadwal");
        } else if (current.equals("postchat")) {
            this.view.setSubtitle("Administrasi");
        } else if (current.equals("contact")) {
            this.view.showToolbarMenu(menu, inflater);
            this.view.setSubtitle("Contact");
        } else if (current.equals("penjadwalan")) {
            this.view.showToolbarMenu(menu, inflater);
            this.view.setSubtitle("Penjawalan");
        }
    }
}
