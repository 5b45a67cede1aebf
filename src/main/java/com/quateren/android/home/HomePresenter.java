/*
 * Loads, caches and presents home-screen data for one HomeView. attachView must come before any
 * other call, because it creates the subscription container and obtains the API; detachView drops
 * the view and clears every subscription. loadData picks a source: the feature list is fetched
 * when a preference flag is set or its table is empty, and the important items are fetched
 * whenever the network is up. Each successful response replaces its local table, and the screen is
 * then redrawn from the database, so the view only receives stored rows. An error response, or one
 * without data, ends in handleDeletedSiswa or a logout dialog. Click ids and menu strings are
 * translated into view navigation calls.
 */
package com.quateren.android.home;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.quateren.android.BaseAPI;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.model.ModelFitur;
import com.quateren.android.model.ModelPenting;
import com.quateren.android.model.local.LocalBio;
import com.quateren.android.model.local.LocalFitur;
import com.quateren.android.model.local.LocalPenting;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.widget.EduHelper;
import com.pixplicity.easyprefs.library.Prefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.List;

import javax.inject.Inject;

public class HomePresenter {

    private HomeView view;
    private CompositeDisposable disposables;
    private BaseAPI api;
    private EduPongoApplication app;
    /**
     * Counts timeout retries of loadFitur. Trace: first timeout at 0 retries and becomes 1; the
     * second at 1 retries and becomes 2; the third falls back to the database.
     */
    int retryCount;

    @Inject
    public HomePresenter() {
    }

    public void attachView(HomeView v) {
        view = v;
        // A fresh container is made on every attach. detachView only clears the old one.
        disposables = new CompositeDisposable();
        app = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
        api = app.getBaseApi();
    }

    public void detachView() {
        view = null;
        disposables.clear();
    }

    private void loadFitur() {

        // The stored token is sent, or an empty string when none is saved. Network work runs on
        // the io scheduler and results arrive on the main thread, where the view is touched.
        disposables.add(api.getFitur(Prefs.getString(PreferenceKeys.tokenKey, ""))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<ModelFitur>() {
                    @Override
                    public void onNext(ModelFitur d) {

                        if (d.error || d.data== null) {
                            // Clearing disposes every request in flight, including loadPenting's
                            // and this observer. As a result, onComplete will not also redraw the
                            // list from the database.
                            disposables.clear();
                            try {
                                LocalSiswa siswa = LocalSiswa.findByaktif("on");
                                if (siswa != null) {
                                    handleDeletedSiswa(siswa);
                                } else {
                                    view.onLogout("Murid");
                                }
                            } catch (NullPointerException e) {
                                List<LocalBio> siswas = LocalBio.getAllbio();

                                if (siswas != null && siswas.size() > 0) {
                                    EduHelper.getInstance().sendLog(e.getMessage(), siswas.get(0).getNis(), "sppFragment");
                                }
                            }
                            return;
                        } else {
                            // The table is wiped before inserting, so it mirrors the latest
                            // response exactly. Resetting featureKey makes the next loadData read
                            // from the database while rows exist.
                            LocalFitur.deleteAllFitur();

                            for (int a = 0; a < d.data.size(); a++) {
                                LocalFitur item = new LocalFitur(d.data.get(a).type, d.data.get(a).judul, "");
                                item.save();
                            }

                            Prefs.putBoolean(PreferenceKeys.featureKey,false);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Retries only on socket timeouts. Any other error shows whatever rows are
                        // already stored.
                        if(e instanceof SocketTimeoutException && retryCount <= 1){
                            loadFitur();
                            retryCount++;

                        }else {
                            showFiturFromDb();
                        }

                    }

                    @Override
                    public void onComplete() {
                        showFiturFromDb();
                    }
                }));

    }

    private void showFiturFromDb() {

        List<LocalFitur> items = LocalFitur.getAllFitur();

        if (items != null && items.size() > 0) {
            view.showFitur(items);
        } else {
            // An empty feature table calls the view's hidePengumuman rather than showFitur.
            view.hidePengumuman();
        }

    }

    private void showPentingFromDb() {
        //Get data from database
        List<LocalPenting> itemsAtas = LocalPenting.getAllPentingAtas();
        List<LocalPenting> itemsBawah = LocalPenting.getAllPentingBawah();

        // Rows from getAllPentingAtas feed the student header and status line. Rows from
        // getAllPentingBawah fill the horizontal list, or hide it when empty.
        if (itemsAtas != null) {
            showSiswaStatus(itemsAtas);
        }

        if (itemsBawah != null && itemsBawah.size() > 0) {
            view.showPenting(itemsBawah);
        } else {
            view.hidePenting();
        }
    }

    public void showSiswaStatus(List<LocalPenting> items) {

        LocalSiswa siswa = LocalSiswa.findByaktif("on");
        if (siswa != null) {

            // A student without a gender gets no header. Its credentials are passed on through
            // showSiswaOptions. An empty photo string is replaced by a fixed fallback URL.
            if (siswa.getJenisKelamin() != null) {
                view.showSiswa(siswa.getName(), siswa.getKelas(),
                        !siswa.getFoto().equals("") ? siswa.getFoto() : "https://school-portal.example",
                        siswa.getJenisKelamin().equalsIgnoreCase("P") ? R.drawable.ic_female : R.drawable.ic_male);
            } else {
                view.showSiswaOptions(siswa.getUserId(), siswa.getToken(), siswa.getBaseurl());
            }
        }


        //Jika data index penting kosong artinya belum melakukan absen
        if (items == null || items.size() == 0) {
            view.showAbsenStatus("Belum Absen", R.drawable.circle_belum_absen, "0");
        } else {
            String ket = "0";
            int drawableId = R.drawable.circle_belumbayar;
            String keterangan = "Belum Absen";

            // Every row is scanned, so the last "presensi" row sets the attendance text and the
            // last "pengumuman" row sets ket. For example, keterangan "3" gives "3 Belum dibaca",
            // and "0" gives "Telah dibaca".
            for (int x = 0; x < items.size(); x++) {
                if (items.get(x).getTipe().equals("presensi")) {

                    String absensi = items.get(x).getKeterangan();
                    if (absensi.equalsIgnoreCase("masuk") || absensi.equalsIgnoreCase("telat")) {
                        keterangan = "Siswa Masuk";
                        drawableId = R.drawable.circle_masuk;
                    } else if (absensi.equalsIgnoreCase("sakit")) {
                        keterangan = "Siswa Sakit";
                        drawableId = R.drawable.circle_sakit;
                    } else if (absensi.equalsIgnoreCase("izin")) {
                        keterangan = "Siswa Izin";
                        drawableId = R.drawable.circle_ijin;
                    } else if (absensi.equalsIgnoreCase("libur")) {
                        keterangan = "Hari Libur";
                        drawableId = R.drawable.circle_hari_libur;
                    } else {
                        keterangan = "Belum presensi";
                        drawableId = R.drawable.circle_belum_absen;
                    }


                } else if (items.get(x).getTipe().equals("pengumuman")) {
                    if (items.get(x).getKeterangan().equals("0")) {
                        ket = "Telah dibaca";
                    } else {
                        ket = items.get(x).getKeterangan() + " Belum dibaca";
                    }
                }

            }
            view.showAbsenStatus(keterangan, drawableId, ket);
        }
    }


    public void loadData() {

        if (EduHelper.getInstance().isNetworkAvailable()) {

            // Online, the cached important items are drawn at once and then refreshed by
            // loadPenting's onComplete. Offline, both lists come from the database and a toast
            // follows.
            List<LocalFitur> items = LocalFitur.getAllFitur();

            if (Prefs.getBoolean(PreferenceKeys.featureKey, false) || items.size() == 0) {
                loadFitur();
            } else {
                showFiturFromDb();
            }

            showPentingFromDb();
            loadPenting();

        } else {
            showFiturFromDb();
            showPentingFromDb();
            view.showNoInternet();
        }

    }

    /**
     * Retry counter for loadPenting, with the same limit as retryCount. It additionally requires
     * the network to still be available.
     */
    int retryPingCount = 0;


    public void loadPenting() {

        disposables.add(api.getPenting(Prefs.getString(PreferenceKeys.tokenKey, ""))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<ModelPenting>() {
                    @Override
                    public void onNext(ModelPenting d) {

                        if (d.error || d.data == null) {
                            disposables.clear();
                            try {
                                LocalSiswa siswa = LocalSiswa.findByaktif("on");
                                if (siswa != null) {
                                    handleDeletedSiswa(siswa);
                                } else {
                                    view.onLogout("Murid");
                                }
                            } catch (NullPointerException e) {
                                List<LocalBio> siswas = LocalBio.getAllbio();

                                if (siswas != null && siswas.size() > 0) {
                                    EduHelper.getInstance().sendLog(e.getMessage(), siswas.get(0).getNis(), "sppFragment");
                                }
                            }
                            return;
                        } else {
                            // "spp" and "lain" groups expand to one row per nested entry, carrying
                            // that entry's keterangan and status. Other types become one row with
                            // an empty status. For example, an spp group with two entries plus a
                            // presensi item stores three rows.
                            LocalPenting.deleteAllPenting();
                            for (int a = 0; a < d.data.size(); a++) {
                                if (d.data.get(a).type.equals("spp") || d.data.get(a).type.equals("lain")) {
                                    for (int b = 0; b < d.data.get(a).data.size(); b++) {
                                        LocalPenting item = new LocalPenting(d.data.get(a).type, d.data.get(a).judul, d.data.get(a).data.get(b).keterangan, d.data.get(a).data.get(b).status);
                                        item.save();
                                    }
                                } else {
                                    LocalPenting item = new LocalPenting(d.data.get(a).type, d.data.get(a).judul, d.data.get(a).keterangan, "");
                                    item.save();
                                }
                            }


                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        if(e instanceof SocketTimeoutException && EduHelper.getInstance().isNetworkAvailable() && retryPingCount <= 1){
                            loadPenting();
                            retryPingCount++;

                        }else {
                            showPentingFromDb();
                        }

                    }

                    @Override
                    public void onComplete() {
                        showPentingFromDb();
                    }
                }));
    }

    /**
     * Ids without a case are ignored.
     */
    public void onViewClick(int id) {
        switch (id) {
            case R.id.home2_presensi:
            case R.id.home2_absen_status:
            case R.id.home2_absen_icon:
                view.openPresensi();
                break;
            case R.id.home2_ganti:
                view.openGantiSiswa();
                break;
            case R.id.home2_pengumuman:
            case R.id.home2_pengumuman_icon:
            case R.id.home2_pengumuman_status:
                view.openPengumuman(null);
                break;

        }
    }


    public void onMenuClick(String tipe) {

        // "pembayaran" and "spp" both lead to the spp payment view. Null or unknown values do
        // nothing.
        if (tipe != null) {
            switch (tipe) {
                case "perizinan":
                    view.openPerizinan();
                    break;
                case "rapor":
                    view.openRapor();
                    break;
                case "pengumuman":
                    view.openPengumuman(null);
                    break;
                case "pembayaran":
                case "spp":
                    view.openPembayaran("spp");
                    break;
                case "lain":
                    view.openPembayaran("biaya_lain");
                    break;
                case "presensi":
                    view.openPresensi();
                    break;
                case "profil_sekolah":
                    view.openProfileSekolah();
                    break;
                case "pesan":
                    view.openKontak();
                    break;
                case "penjadwalan":
                    view.openPenjadwalan();
                    break;

            }
        }

    }

    public void openActiveSiswa(FragmentActivity activity) {

        // The session is restored from the active student's NIS and base URL. With no active
        // student, the saved students are checked instead.
        LocalSiswa siswa = LocalSiswa.findByaktif("on");

        if (siswa != null) {
            EduHelper.getInstance().restoreSession(activity, siswa.getNis(), siswa.getBaseurl());
        } else {
            EduHelper.getInstance().checkSavedStudents();
        }
    }


    public void onPushReceived(Intent intent) {
        if (intent != null) {
            // Only the presence of the extra matters; its value is never compared.
            String shouldLoad = intent.getStringExtra(PreferenceKeys.feedLoadKey);

            if (shouldLoad != null) {
                loadData();
            }

        }
    }

    private void handleDeletedSiswa(LocalSiswa siswa) {
        // If cariSiswaHapus returns students, the logout dialog names the first of them. Otherwise
        // the stored record matching the active student's token and base URL gets status "0"
        // before the dialog shows the active student's name.
        List<LocalSiswa> items = LocalSiswa.cariSiswaHapus();

        if (items != null && items.size() > 0) {
            view.onLogout(items.get(0).getName());
        } else {
            LocalSiswa cariSiswa = LocalSiswa.findByTokenUrl(siswa.getToken(), siswa.getBaseurl());
            if (cariSiswa != null) {
                cariSiswa.status = "0";
                cariSiswa.save();
            }
            view.onLogout(siswa.getName());
        }
    }
}
