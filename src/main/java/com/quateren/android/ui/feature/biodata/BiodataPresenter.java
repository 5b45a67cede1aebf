/*
 * Loads student biodata for a BiodataView. When the network is up and nothing is cached,
 * getBiodata fetches with the saved token on an IO thread and stores the first record as the
 * single LocalBio. Otherwise it reads the cache directly. The view is only ever filled by
 * showLocalBiodata, so the screen always renders the local copy. attachView must precede
 * getBiodata because it creates the CompositeDisposable. A failed response starts the logout flow,
 * and a timeout gets one retry.
 */
package com.quateren.android.ui.feature.biodata;

import androidx.fragment.app.FragmentActivity;

import com.quateren.android.BaseAPI;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.model.ModelBiodataSiswa;
import com.quateren.android.model.local.LocalBio;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.widget.EduHelper;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import com.pixplicity.easyprefs.library.Prefs;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class BiodataPresenter {

    /**
     * Fields stay unset at construction. view and disposables come from attachView, and app and
     * api are resolved inside getBiodata.
     */
    @Inject
    public BiodataPresenter() { }


    BiodataView view;
    EduPongoApplication app;
    BaseAPI api;
    CompositeDisposable disposables;
    /**
     * Counts timeout retries for getBiodata. Zero allows one retry, and the counter is set back to
     * zero after a second timeout.
     */
    int retryCount = 0;

    public void attachView(BiodataView view) {
        this.view = view;
        // Each attach gets a fresh container, so a detach-then-attach cycle starts with no
        // leftover subscriptions.
        disposables = new CompositeDisposable();
    }

    public void detachView() {
        view = null;
        disposables.clear();
    }

    /**
     * If a student is marked active with "on", that student's session is restored from its NIS and
     * base URL. Otherwise the helper checks the other saved students.
     */
    public void pensiaSiwa(FragmentActivity activity) {
        LocalSiswa siswa = LocalSiswa.findByaktif("on");
        if (siswa != null) {
            EduHelper.getInstance().restoreSession(activity, siswa.getNis(), siswa.getBaseurl());
        } else {
            EduHelper.getInstance().checkSavedStudents();
        }
    }

    private void showLocalBiodata() {
        // With no cached record, nothing is sent to the view.
        final LocalBio localBiodata = LocalBio.getBio();
        if (localBiodata != null) {
            ArrayList<ModelBiodataSiswa.ModelFieldBiodataSiswa> fields = new ArrayList<>();
            String fieldTitle = null;
            String fieldData = null;

            // The NISN and NIS labels have no English variant. The next three rows pick their
            // label by the language preference.
            fieldTitle = EduPongoApplication.getAppComponent().getContext().getResources().getString(R.string.nisn);
            fieldData = localBiodata.getNisn();
            fields.add(new ModelBiodataSiswa.ModelFieldBiodataSiswa(R.drawable.ic_flag_white_24dp, fieldTitle, fieldData));

            fieldTitle = EduPongoApplication.getAppComponent().getContext().getResources().getString(R.string.nis);
            fieldData = localBiodata.getNis();
            fields.add(new ModelBiodataSiswa.ModelFieldBiodataSiswa(R.drawable.ic_school_white_24dp, fieldTitle, fieldData));

            // Language setting 1 selects the English labels
            if (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1)
                fieldTitle = EduPongoApplication.getAppComponent().getContext().getResources().getString(R.string.orang_tua_eng);
            else fieldTitle = EduPongoApplication.getAppComponent().getContext().getResources().getString(R.string.orang_tua);
            fieldData = localBiodata.getNamaWali();
            fields.add(new ModelBiodataSiswa.ModelFieldBiodataSiswa(R.drawable.ic_parent_white, fieldTitle, fieldData));

            if (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1)
                fieldTitle = EduPongoApplication.getAppComponent().getContext().getResources().getString(R.string.ttl_eng);
            else fieldTitle = EduPongoApplication.getAppComponent().getContext().getResources().getString(R.string.ttl);
            fieldData = localBiodata.getLahir();
            fields.add(new ModelBiodataSiswa.ModelFieldBiodataSiswa(R.drawable.ic_birthday_white_24dp, fieldTitle, fieldData));

            if (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1)
                fieldTitle = EduPongoApplication.getAppComponent().getContext().getResources().getString(R.string.alamat_eng);
            else fieldTitle = EduPongoApplication.getAppComponent().getContext().getResources().getString(R.string.alamat);
            fieldData = localBiodata.getAlamat();
            fields.add(new ModelBiodataSiswa.ModelFieldBiodataSiswa(R.drawable.ic_home_white_24dp, fieldTitle, fieldData));

            // An empty photo value is replaced by a fixed fallback URL. A gender of "P", in any
            // case, selects the female drawable and every other value selects the male one.
            view.showBiodata(fields, localBiodata.getNama(), localBiodata.getKelas(),
                    !localBiodata.getFoto().equals("") ? localBiodata.getFoto() : "https:school.example", localBiodata.getJenisKelamin().equalsIgnoreCase("P") ? R.drawable.ic_female : R.drawable.ic_male);
            view.hideProgress();
        }
    }

    public void getBiodata() {
        // A cached record skips the network entirely, so the data is fetched again only after
        // LocalBio is cleared.
        if (EduHelper.getInstance().isNetworkAvailable() && LocalBio.getBio() == null) {
            app = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
            api = app.getBaseApi();


            view.showProgress();
            // Without a stored token, an empty string is sent.
            String token = Prefs.getString(PreferenceKeys.tokenKey, "");

            // Results arrive on the main thread. The subscription is added to disposables so that
            // detachView can cancel it.
            disposables.add(api.getBiodataSiswa(
                    token
            ).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(new DisposableObserver<ModelBiodataSiswa>() {
                        @Override
                        public void onNext(ModelBiodataSiswa modelBiodataSiswa) {
                            // Success needs error to be false and data to be non-null. Only the
                            // first element of data is read.
                            if (!modelBiodataSiswa.error && modelBiodataSiswa.data != null) {
                                // Deleting before saving keeps at most one cached record, which
                                // LocalBio.getBio then returns.
                                LocalBio.deleteAllbio();
                                new LocalBio(modelBiodataSiswa.data.get(0).nama,
                                        modelBiodataSiswa.data.get(0).namaWali,
                                        modelBiodataSiswa.data.get(0).jenisKelamin,
                                        modelBiodataSiswa.data.get(0).kelas,
                                        modelBiodataSiswa.data.get(0).nis,
                                        modelBiodataSiswa.data.get(0).nisn,
                                        modelBiodataSiswa.data.get(0).lahir,
                                        modelBiodataSiswa.data.get(0).noTelp,
                                        modelBiodataSiswa.data.get(0).alamat,
                                        modelBiodataSiswa.data.get(0).foto,
                                        modelBiodataSiswa.data.get(0).namaSekolah,
                                        modelBiodataSiswa.data.get(0).userId
                                ).save();
                            } else{
                                // Disposing inside onNext stops onComplete, so showLocalBiodata is
                                // not called on this path.
                                disposables.clear();
                                try{
                                    // Without an active student, the dialog shows a fixed message
                                    // instead of a name.
                                    LocalSiswa siswa = LocalSiswa.findByaktif("on");
                                    if (siswa != null) {
                                        handleInactiveSiswa(siswa);
                                    }else{
                                        view.showLogoutDialog("Murid");
                                    }
                                } catch (NullPointerException e){
                                    // Only the logging call is guarded by the null check on the
                                    // list returned by getAllbio.
                                    List<LocalBio> bio = LocalBio.getAllbio();
                                    if (bio != null) {
                                        EduHelper.getInstance().sendLog(e.getMessage(), bio.get(0).getNis(), "BiodataSiswa");
                                    }
                                }

                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Example: the first timeout sees retryCount 0, raises it to 1 and
                            // calls getBiodata again, which checks the network and cache once
                            // more. A second timeout reaches the else branch, shows the error and
                            // resets the counter to 0.
                            if (e instanceof SocketTimeoutException) {
                                // Retry once on timeout while the network is still available
                                if (retryCount == 0 && EduHelper.getInstance().isNetworkAvailable()) {
                                    retryCount++;
                                    getBiodata();
                                } else{
                                    e.printStackTrace();
                                    view.hideProgress();
                                    view.showConnectionError();
                                    retryCount = 0;
                                }
                            } else {
                                // Other errors are not retried and leave retryCount unchanged.
                                view.hideProgress();
                                view.showConnectionError();
                            }
                        }

                        @Override
                        public void onComplete() {
                            // Renders the record just saved in onNext.
                            showLocalBiodata();

                        }
                    })
            );
        } else {
            // Offline, or already cached: the screen is filled from the cache without a network
            // call.
            showLocalBiodata();
        }

    }

    /**
     * If cariSiswaHapus returns any students, the dialog names the first of them. Otherwise the
     * student matching this token and base URL is given status "0" and the dialog names the given
     * student.
     */
    private void handleInactiveSiswa(LocalSiswa localSiswa) {
        List<LocalSiswa> localSiswas = LocalSiswa.cariSiswaHapus();
        if (localSiswas != null && localSiswas.size() > 0) {
            view.showLogoutDialog(localSiswas.get(0).getName());
        }else{
            LocalSiswa siswa = LocalSiswa.findByTokenUrl(localSiswa.getToken(), localSiswa.getBaseurl());
            if (siswa != null) {
                siswa.status = "0";
                siswa.save();
            }
            view.showLogoutDialog(localSiswa.getName());
        }
    }

}
