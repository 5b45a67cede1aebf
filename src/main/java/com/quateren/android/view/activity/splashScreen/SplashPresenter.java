/*
 * Runs the splash screen. It checks that a saved student session exists, checks for a newer app
 * version, picks the active student and school API address, and refreshes cached data before
 * opening the home screen. Control goes from startSplash to checkAppUpdate, then to handleUpdate
 * or routeStartup. These reach setupActiveSchool directly or through restoreSession or
 * switchSchool, and end in loadInitialData. loadInitialData starts five steps: SPP config,
 * biodata, SPP limit, school profile and device update. On its cache, success, offline and most
 * failure paths, each step raises the shared completedAsyncTasks counter and calls onStepDone,
 * which opens home when the count reaches totalAsyncTasks. A reply with an error flag or no data
 * clears every pending request and shows a logout dialog instead. attachView must run first,
 * because it creates the container that every request is added to.
 */
package com.quateren.android.view.activity.splashScreen;

import android.content.Intent;
import android.os.Bundle;

import com.quateren.android.AppConfig;
import com.quateren.android.BaseAPI;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.model.ModelBatasSPP;
import com.quateren.android.model.ModelBiodataSiswa;
import com.quateren.android.model.ModelConfigSpp;
import com.quateren.android.model.ModelLatesVer;
import com.quateren.android.model.ModelResponLogin;
import com.quateren.android.model.ModelSekolah;
import com.quateren.android.model.ModelUpdateDeviceId;
import com.quateren.android.model.local.LocalBatas;
import com.quateren.android.model.local.LocalBio;
import com.quateren.android.model.local.LocalConfigSpp;
import com.quateren.android.model.local.LocalHari;
import com.quateren.android.model.local.LocalProfileSekolah;
import com.quateren.android.model.local.LocalSekolah;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.model.local.LocalUpdate;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.widget.EduHelper;

import com.pixplicity.easyprefs.library.Prefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

/**
 * All state lives in mutable fields, so one instance serves one splash run between attachView and
 * detachView. The retry counters are only ever incremented, so their allowance covers the whole
 * life of the instance.
 */
public class SplashPresenter {
    private SplashScreenView view;
    private BaseAPI api;
    /**
     * Holds every in-flight request. attachView creates it, detachView clears it, and any reply
     * with an error flag clears it too, which cancels the other steps still running.
     */
    private CompositeDisposable disposables;
    private EduPongoApplication application;
    private Calendar cal;
    /**
     * Day of the month from Calendar.DATE, 1 to 31, set in startSplash and 0 until then. Cached
     * SPP config counts as fresh only when its stored day equals this value.
     */
    private int hari;

    /**
     * Number of steps loadInitialData waits for: SPP config, biodata, SPP limit, school profile
     * and the device step started by proceedIfOnline. loadInitialData sets it back to 5 on each
     * run.
     */
    private int totalAsyncTasks = 5; 
    /**
     * Each finished step raises this by one before calling onStepDone, which checks it against
     * totalAsyncTasks with equality.
     */
    private int completedAsyncTasks = 0;
    /**
     * Timeout retry counters, one per request. The check lets the values 0 and 1 pass, so each
     * request gets two retries, three attempts in all.
     */
    private int retryBio = 0;
    private int retryBatas = 0;
    private int retryDownload = 0;
    private int retryUpdateDevice = 0;
    private int retryConfig = 0;
    private int retrySekolah = 0;
    /**
     * Set to 1 after a successful device update reply and back to 0 in onComplete.
     */
    private int isSendIdDevice = 0;

    @Inject
    public SplashPresenter(){
    }

    /**
     * A fresh CompositeDisposable is made on every attach, so requests from an earlier view are
     * not carried over.
     */
    public void attachView(SplashScreenView view) {
        this.view = view;
        this.disposables = new CompositeDisposable();
    }

    /**
     * Drops the view and disposes every pending request, so their callbacks no longer reach the
     * view. clear keeps the container usable, unlike dispose. attachView must have run first,
     * since disposables starts as null.
     */
    public void detachView() {
        this.view = null;
        this.disposables.clear();
    }

    /**
     * Entry point. It shows progress and continues only when at least one student is stored
     * locally; otherwise it opens the login screen at once. kode is the installed version code,
     * compared later in handleUpdate.
     */
    public void startSplash(Intent intent, SplashScreenActivity2 activity, String nis, int kode){
        view.showProgress();
        List<LocalSiswa> students = LocalSiswa.getAllsiswa();
        if(students != null && students.size() > 0) {
            System.out.println("??? splash adasiswa");
            cal = Calendar.getInstance();
            // Calendar.DATE is the day of the month, so a run on the 14th stores hari = 14.
            int hari = cal.get(Calendar.DATE);
            this.hari = hari;
            // The school username is lowercased and its spaces removed to form the https host
            // before the fixed API suffix. For example, "My School" becomes "myschool".
            AppConfig.baseUrl = "https://" + ModelResponLogin.getUsersekolah(activity).toLowerCase().replace(" ", "") + ".schoolapp.example/api/";
            application = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
            api = application.getBaseApi();
            // The API object is read before resetBaseApi. checkAppUpdate reads it again after the
            // reset when the network is up.
            application.resetBaseApi();
            checkAppUpdate(intent, activity, nis, kode);
        } else {
            view.openLoginScreen();
        }
    }


    /**
     * Decides between the update dialog and normal startup. A reply without an error flag replaces
     * the stored version record. Completion, any error and being offline all fall back to whatever
     * record is stored, so an earlier download still drives the check.
     */
    private void checkAppUpdate(Intent intent, SplashScreenActivity2 activity, String nis, int kode) {
        if(EduHelper.getInstance().isNetworkAvailable()){
            application = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
            api = application.getBaseApi();
            disposables.add(api.getlatesVer().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeWith(new DisposableObserver<ModelLatesVer>() {
                @Override
                public void onNext(ModelLatesVer modelLatesVe) {
                    boolean error = modelLatesVe.getError();
                    if(!error){
                        // Only one version record is kept: the old one is deleted before the new
                        // one is saved with today's day number.
                        if(LocalUpdate.latestUpdate()!=null){
                            LocalUpdate.deleteLatesUpdate();
                        }
                        LocalUpdate save = new LocalUpdate(Integer.parseInt(modelLatesVe.getVersionCode()),
                                modelLatesVe.getVersionName(), modelLatesVe.getUrgent(), hari);
                        save.save();
                    }
                }

                @Override
                public void onComplete() {
                    // The decision reads the stored record, not this reply, so a reply with an
                    // error flag still uses the version saved on an earlier run.
                    if(com.quateren.android.model.local.LocalUpdate.latestUpdate()!=null){
                        handleUpdate(intent, activity, com.quateren.android.model.local.LocalUpdate.latestUpdate(), nis, kode);
                    } else {
                        routeStartup(intent, activity);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Timeouts and other errors take the same path: use any stored version record,
                    // otherwise go on to routeStartup.
                    boolean kondisi = e instanceof SocketTimeoutException;
                    if(!kondisi) {
                        if (com.quateren.android.model.local.LocalUpdate.latestUpdate() != null){
                            handleUpdate(intent, activity, com.quateren.android.model.local.LocalUpdate.latestUpdate(), nis, kode);
                        } else {
                            routeStartup(intent, activity);
                        }
                    } else{
                        if (com.quateren.android.model.local.LocalUpdate.latestUpdate() != null){
                            handleUpdate(intent, activity, com.quateren.android.model.local.LocalUpdate.latestUpdate(), nis, kode);
                        } else {
                            routeStartup(intent, activity);
                        }
                    }
                }
            }));
        } else{
            // Offline, the stored record is used as it is. With none, startup continues without a
            // version check.
            if (com.quateren.android.model.local.LocalUpdate.latestUpdate() != null){
                handleUpdate(intent, activity, com.quateren.android.model.local.LocalUpdate.latestUpdate(), nis, kode);
            } else {
                routeStartup(intent, activity);
            }
        }
    }

    /**
     * A stored version code above kode shows the update dialog with its urgent flag and stops
     * here. Equal or lower continues startup. For example, stored 12 with kode 11 shows the
     * dialog, while stored 11 with kode 11 routes on.
     */
    private void handleUpdate(Intent intent, SplashScreenActivity2 activity, LocalUpdate latestUpdate, String nis, int kode) {
        System.out.println("??? splash kode"+ latestUpdate.getKodeversi() + "kode "+ kode);
        if(latestUpdate.getKodeversi() <= kode){
            routeStartup(intent, activity);
        } else {
            view.showUpdateDialog(latestUpdate.isUrgent());
        }
    }

    /**
     * Chooses where startup goes: home with notification data, setupActiveSchool with a token,
     * restoreSession from the active student, or the login screen as the fallback when no branch
     * returns.
     */
    public void routeStartup(Intent intent, SplashScreenActivity2 activity){
        if(intent != null && intent.getExtras() != null){
            Bundle bundle = intent.getExtras();
            String notif = bundle.getString("NIS");
            String username = bundle.getString("USERNAME");
            String type = bundle.getString("tag");
            String idTerkait = bundle.getString("IDTERKAIT");
            String idGroup = bundle.getString("IDGROUP");
            // A notification tag in the extras opens home with its payload at once, skipping every
            // session check and loadInitialData.
            if(type != null) {
                view.openHomeWithData(type, notif, username, idTerkait, idGroup);
                return;
            }
            if(!ModelResponLogin.getUsersekolah(activity).equals("")){
                // A token in either ModelResponLogin or Prefs counts as logged in. An empty string
                // from both means no token.
                if(!ModelResponLogin.getToken(activity).equals("") || !Prefs.getString( PreferenceKeys.tokenKey, "").equals("")){
                    if(com.quateren.android.model.local.LocalSiswa.getAllsiswa() != null && com.quateren.android.model.local.LocalSiswa.getAllsiswa().size()!=0) {
                        AppConfig.baseUrl = "https://" + ModelResponLogin.getUsersekolah(activity).toLowerCase().replace(" ", "") + ".schoolapp.example/api/";
                        setupActiveSchool(ModelResponLogin.getUsersekolah(activity));
                        return;
                    }
                    // Extras and a token are present but no students are stored: the saved token,
                    // device and school username are removed, and control falls through to the
                    // login screen.
                    ModelResponLogin.removeToken(activity);
                    ModelResponLogin.removeDevice(activity);
                    ModelResponLogin.removeUserSekolha(activity);
                } else {
                    // Without a token, the student marked aktif "on" supplies one through
                    // restoreSession.
                    LocalSiswa active = LocalSiswa.findByaktif("on");
                    if (active != null) {
                        restoreSession(active, activity);
                        return;
                    }
                }
            }
        } else if(!ModelResponLogin.getUsersekolah(activity).equals("")) {
            if(!ModelResponLogin.getToken(activity).equals("") || !Prefs.getString( PreferenceKeys.tokenKey, "").equals("")){
                AppConfig.baseUrl = "https://" + ModelResponLogin.getUsersekolah(activity).toLowerCase().replace(" ", "") + ".schoolapp.example/api/";
                setupActiveSchool(ModelResponLogin.getUsersekolah(activity));
                return;
            }
            LocalSiswa active = LocalSiswa.findByaktif("on");
            if (active != null) {
                restoreSession(active, activity);
                return;
            }
        }
        // Reached when no school username is saved, when there is no token and no active student,
        // or after the session was cleared above.
        view.openLoginScreen();
    }

    /**
     * Each of the first four checks either counts its step at once because the cached value is
     * usable, or starts the request that will count it later. proceedIfOnline handles the fifth.
     * Counts made here call onStepDone as well, but home opens only once all five have landed. The
     * nis argument is not read.
     */
    public void loadInitialData(String nis){
        try {
            // Both counters are set here so a repeated call counts from zero toward five.
            totalAsyncTasks = 5;
            completedAsyncTasks = 0;

            LocalSiswa siswaRecord = LocalSiswa.findByaktif("on");
            // SPP config is fresh when its stored day equals hari. Saved on the 14th and run on
            // the 14th, it counts at once; run on the 15th, it is fetched again. Only the day
            // number is compared, so the 14th of the next month also matches.
            if (com.quateren.android.model.local.LocalConfigSpp.getConfigSPP() != null && LocalConfigSpp.getConfigSPP().getHari() == hari) {
                completedAsyncTasks++;
                onStepDone();
            } else {
                syncConfigSpp();
            }

            // Biodata is fetched only while the active student has no userId stored. fetchBiodata
            // writes userId onto the matching record, so later runs count this step at once.
            if (siswaRecord == null || siswaRecord.getUserId() == null || siswaRecord.getUserId().equals("")) {
                fetchBiodata("");
            } else {
                completedAsyncTasks++;
                onStepDone();
            }

            // The SPP limit is fetched when no record exists, or when its spp amount or due date
            // is missing.
            if (LocalBatas.getBatas() == null || LocalBatas.getBatas().getSpp() == null || LocalBatas.getBatas().getBatasSppTgl() == null) {
                fetchBatasSpp();
            } else {
                completedAsyncTasks++;
                onStepDone();
            }

            // The school profile is reused when LocalHari's download day equals hari and a school
            // name is stored. Otherwise it is synced and the cached profile rows are deleted; the
            // delete runs as soon as the request starts, before its reply arrives.
            if (LocalHari.getHari() != null && LocalHari.getHari().getHariDownload() == hari && LocalSekolah.getSekolah() != null && !LocalSekolah.getSekolah().getNamaSekolah().equals("")) {
                completedAsyncTasks++;
                onStepDone();
            } else {
                syncSekolah();
                LocalProfileSekolah.deleteAllProfile();
            }
            proceedIfOnline();
        } catch (Exception e) {
            List<LocalBio> LocalBio = com.quateren.android.model.local.LocalBio.getAllbio();
            if(LocalBio == null || LocalBio.size() == 0)
                return;
            EduHelper.getInstance().sendLog( e.getMessage(), LocalBio.get(0).getNis(), "Splash");
        }
    }

    /**
     * Downloads the biodata with the ModelResponLogin token, stores it as the only LocalBio row,
     * and copies userId and jenisKelamin onto the matching LocalSiswa. When offline the step
     * counts at once. The nis argument is not read.
     */
    public void fetchBiodata(String nis){
        if(EduHelper.getInstance().isNetworkAvailable()) {
            application = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
            api = application.getBaseApi();
            try {
                disposables.add(api.getBiodataSiswa(ModelResponLogin.getToken(EduPongoApplication.getAppComponent().getContext())).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeWith(new DisposableObserver<ModelBiodataSiswa>() {
                    @Override
                    public void onNext(ModelBiodataSiswa modelBiodataSiswa) {
                        boolean error = modelBiodataSiswa.error;
                        // An error flag or missing data ends the run: every pending request is
                        // cleared and a logout dialog is shown. handleInvalidStudent picks the
                        // name when a student is active; otherwise the "Murid" label is used.
                        if(error || modelBiodataSiswa.data == null){
                            disposables.clear();
                            try {
                                LocalSiswa active = LocalSiswa.findByaktif("on");
                                if (active != null) {
                                    handleInvalidStudent(active);
                                } else {
                                    view.showLogoutDialog("Murid");
                                }
                            } catch (NullPointerException localBios){
                                List<LocalBio> allbio = LocalBio.getAllbio();
                                if(allbio != null && allbio.size() != 0){
                                    EduHelper.getInstance().sendLog( localBios.getMessage(), allbio.get(0).getNis(), "Splash");
                                }
                            }
                        } else {
                            // Old rows are deleted first, so LocalBio holds only this reply's
                            // first entry; only data.get(0) is read.
                            com.quateren.android.model.local.LocalBio.deleteAllbio();
                            LocalBio save = new LocalBio(modelBiodataSiswa.data.get(0).nama,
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
                            );
                            save.save();
                            // The student is looked up by nis and the saved base URL, which
                            // defaults to AppConfig.baseUrl when none is saved, and then by token
                            // and URL. With no match the biodata stays saved but no LocalSiswa
                            // changes.
                            LocalSiswa siswa = LocalSiswa.findBynimAndBaseUrl(modelBiodataSiswa.data.get(0).nis, Prefs.getString(PreferenceKeys.baseUrlKey, AppConfig.baseUrl));
                            if(siswa == null){
                                siswa = LocalSiswa.findByTokenUrl(ModelResponLogin.getToken(EduPongoApplication.getAppComponent().getContext()), Prefs.getString(PreferenceKeys.baseUrlKey, AppConfig.baseUrl));
                                if(siswa == null){
                                    return;
                                }
                            }
                            siswa.userId = modelBiodataSiswa.data.get(0).userId;
                            siswa.jenisKelamin = modelBiodataSiswa.data.get(0).jenisKelamin;
                            siswa.save();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Counting depends on stored rows rather than on this reply. With at least
                        // one LocalBio row the step counts; with none it stays uncounted.
                        List<LocalBio> allbio = LocalBio.getAllbio();
                        if(allbio == null || allbio.size() == 0){
                            return;
                        } else {
                            completedAsyncTasks++;
                            onStepDone();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only timeouts are retried. retryBio values 0 and 1 pass, giving three
                        // attempts in all; after that the network error is shown. Any other error
                        // neither retries nor counts the step; it shows the generic error.
                        boolean timeout = e instanceof SocketTimeoutException;
                        if(timeout){
                            if(retryBio <= 1){
                                fetchBiodata("");
                                retryBio++;
                            } else {
                                view.showNetworkError();
                                view.hideProgress();
                            }
                        } else {
                            view.showGenericError();
                            view.hideProgress();
                        }
                    }
                }));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Offline, the step counts at once so startup can finish from cached data.
            completedAsyncTasks++;
            onStepDone();
        }
    }

    /**
     * Sends the device token with the Prefs token and the fixed argument "1". Unlike the other
     * steps, it checks the network only before a retry, not before the first request.
     */
    public void sendDeviceUpdate(String tokenDevice){
        application = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
        api = application.getBaseApi();
        disposables.add(api.sentUpdateDevice(Prefs.getString(PreferenceKeys.tokenKey, ""), tokenDevice, "1")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<ModelUpdateDeviceId>() {
                    @Override
                    public void onNext(ModelUpdateDeviceId successUpdateDeviceId) {
                        // Reset on every reply, so isSendIdDevice is 1 only between a good reply
                        // and onComplete.
                        isSendIdDevice = 0;
                        // An error flag or missing data clears all pending requests and shows the
                        // logout dialog, the same as the other steps.
                        if(successUpdateDeviceId.error || successUpdateDeviceId.data == null){
                            disposables.clear();
                            try {
                                LocalSiswa active = LocalSiswa.findByaktif("on");
                                if (active != null) {
                                    handleInvalidStudent(active);
                                } else {
                                    view.showLogoutDialog("Murid");
                                }
                            } catch (NullPointerException localBios){
                                List<LocalBio> allbio = LocalBio.getAllbio();
                                if(allbio == null || allbio.size() == 0){
                                }
                            }
                        } else {
                            isSendIdDevice = 1;
                        }                                       
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println("??? dev"+ e.getMessage());
                        boolean timeout = e instanceof SocketTimeoutException;
                        if(timeout){
                            // A timeout retries while retryUpdateDevice is 0 or 1 and the network
                            // is up. A third timeout, a lost connection or any other error counts
                            // the step so startup can finish without the update.
                            if(retryUpdateDevice <= 1 && EduHelper.getInstance().isNetworkAvailable()){
                                sendDeviceUpdate(tokenDevice);
                                retryUpdateDevice++;
                            } else {
                                completedAsyncTasks++;
                                onStepDone();
                            }
                        } else{
                            completedAsyncTasks++;
                            onStepDone();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The step counts on completion, whatever the reply contained.
                        if(isSendIdDevice == 1){
                            isSendIdDevice = 0;
                        } 
                        completedAsyncTasks++;
                        onStepDone();
                    }
                }));
    }

    /**
     * Fetches the SPP limit with the ModelResponLogin token and keeps it as the single LocalBatas
     * record. When offline the step counts at once.
     */
    public void fetchBatasSpp(){
        if(EduHelper.getInstance().isNetworkAvailable()) {
            application = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
            api = application.getBaseApi();
            disposables.add(api.getBatasSPP(ModelResponLogin.getToken(EduPongoApplication.getAppComponent().getContext()))
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeWith(new DisposableObserver<ModelBatasSPP>() {
                        @Override
                        public void onNext(ModelBatasSPP modelBatasSPP) {
                            boolean error = modelBatasSPP.error;
                            // An error flag or missing data clears every pending request and shows
                            // the logout dialog, leaving the step uncounted.
                            if (error || modelBatasSPP.data == null) {
                                disposables.clear();
                                try {
                                    LocalSiswa active = LocalSiswa.findByaktif("on");
                                    if (active != null) {
                                        handleInvalidStudent(active);
                                    } else {
                                        view.showLogoutDialog("Murid");
                                    }
                                } catch (NullPointerException localBios){
                                    List<LocalBio> allbio = LocalBio.getAllbio();
                                    if(allbio == null || allbio.size() == 0){
                                    }
                                }
                            } else {
                                // The stored limit is replaced as a whole: spp, its due date and
                                // both keringanan values come from this reply.
                                if(LocalBatas.getBatas() != null) {
                                    LocalBatas.deleteAllbatas();
                                }
                                LocalBatas save = new LocalBatas(modelBatasSPP.data.spp, modelBatasSPP.data.batasSppTgl, modelBatasSPP.data.keringananSpp, modelBatasSPP.data.keringananBulan);
                                save.save();
                            }
                        }

                        @Override
                        public void onComplete() {
                            // The step counts only when a record with spp is stored. Otherwise the
                            // server error is shown and home is not opened.
                            if(LocalBatas.getBatas() != null && LocalBatas.getBatas().getSpp() != null){
                                completedAsyncTasks++;
                                onStepDone();
                            } else {
                                view.showServerError();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            boolean timeout = e instanceof SocketTimeoutException;
                            // A timeout retries twice; on the third the step is counted and the
                            // network error shown. Any other error shows the generic error without
                            // counting.
                            if(timeout){
                                if(retryBatas <= 1){
                                    fetchBatasSpp();
                                    retryBatas++;
                                } else {
                                    completedAsyncTasks++;
                                    onStepDone();
                                    view.showNetworkError();
                                    e.printStackTrace();
                                }
                            } else {
                                view.showGenericError();
                            }
                        }
                    }));
        } else {
            completedAsyncTasks++;
            onStepDone();
        }
    }

    /**
     * Fetches the school profile with the Prefs token and stamps the download day, so
     * loadInitialData can skip the sync on later runs with the same day number. When offline the
     * step counts at once.
     */
    public void syncSekolah(){
        if(EduHelper.getInstance().isNetworkAvailable()) {
            cal = Calendar.getInstance();
            // The day is captured when the request starts, not when the reply lands, and is the
            // value written to LocalHari.
            final int isDay = cal.get(Calendar.DATE);
            application = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
            api = application.getBaseApi();
            disposables.add(api.getSekolah(Prefs.getString(PreferenceKeys.tokenKey, ""))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(new DisposableObserver<ModelSekolah>() {
                        @Override
                        public void onNext(ModelSekolah modelSekolah) {
                            boolean error = modelSekolah.error;
                            if (error || modelSekolah.data == null) {
                                disposables.clear();
                                try {
                                    disposables.clear();
                                    LocalSiswa active = LocalSiswa.findByaktif("on");
                                    if (active != null) {
                                        handleInvalidStudent(active);
                                    } else {
                                        view.showLogoutDialog("Murid");
                                    }
                                } catch (NullPointerException localBios){
                                    List<LocalBio> allbio = LocalBio.getAllbio();
                                    if(allbio == null || allbio.size() == 0){
                                        return;
                                    } else {
                                        EduHelper.getInstance().sendLog( localBios.getMessage(), allbio.get(0).getNis(), "HomeFragment");
                                        return;
                                    }
                                }
                            } else {
                                // The school row and the download day are replaced together. The
                                // stored school name is what loadInitialData checks before reusing
                                // them.
                                com.quateren.android.model.local.LocalSekolah.deleteAllSekolah();
                                LocalSekolah save = new LocalSekolah(modelSekolah.data.logoSekolah,
                                        modelSekolah.data.namaSekolah, modelSekolah.data.alamatSekolah);
                                save.save();
                                com.quateren.android.model.local.LocalHari.deleteAllHari();
                                LocalHari hari = new LocalHari();
                                hari.setHariDownload(isDay);
                                hari.save();
                            }
                        }

                        @Override
                        public void onComplete() {
                            // The step counts on completion whether or not the reply was saved.
                            completedAsyncTasks++;
                            onStepDone();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A timeout retries while retrySekolah is 0 or 1 and the network is
                            // up. Anything else counts the step and moves on.
                            boolean timeout = e instanceof SocketTimeoutException;
                            if(timeout){
                                if(retrySekolah <= 1 && EduHelper.getInstance().isNetworkAvailable()){
                                    syncSekolah();
                                    retrySekolah++;
                                } else {
                                    completedAsyncTasks++;
                                    onStepDone();
                                }
                            } else {
                                completedAsyncTasks++;
                                onStepDone();
                            }
                        }
                    }));
        } else {
            completedAsyncTasks++;
            onStepDone();
        }
    }

    /**
     * Fetches the SPP config with the Prefs token. Unlike the other steps, it counts in onNext
     * after saving, because onComplete does nothing. An error reply clears all requests and shows
     * the logout dialog without counting.
     */
    private void syncConfigSpp() {
        if(EduHelper.getInstance().isNetworkAvailable()) {
            try {
                application = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
                api = application.getBaseApi();
                disposables.add(api.getConfigSPP(Prefs.getString(PreferenceKeys.tokenKey, ""))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(new DisposableObserver<ModelConfigSpp>() {
                            @Override
                            public void onNext(ModelConfigSpp modelConfigSpp) {
                                boolean error = modelConfigSpp.error;
                                if (error || modelConfigSpp.data == null) {
                                    disposables.clear();
                                    try {
                                        LocalSiswa active = LocalSiswa.findByaktif("on");
                                        if (active != null) {
                                            handleInvalidStudent(active);
                                        } else {
                                            view.showLogoutDialog("Murid");
                                        }
                                    } catch (NullPointerException localBios){
                                        List<LocalBio> allbio = LocalBio.getAllbio();
                                        if(allbio == null || allbio.size() == 0){
                                        }
                                        return;
                                    }
                                } else {
                                    // Saved with hari, so loadInitialData treats the config as
                                    // fresh on later runs with the same day number.
                                    LocalConfigSpp save = new LocalConfigSpp(modelConfigSpp.data.name, hari);
                                    save.save();
                                    completedAsyncTasks++;
                                    onStepDone();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                boolean timeout = e instanceof SocketTimeoutException;
                                if(timeout){
                                    // A timeout retries while retryConfig is 0 or 1 and the
                                    // network is up. A further timeout, a lost connection or any
                                    // other error counts the step.
                                    if(retryConfig <= 1 && EduHelper.getInstance().isNetworkAvailable()){
                                        syncConfigSpp();
                                        retryConfig++;
                                    } else {
                                        completedAsyncTasks++;
                                        onStepDone();
                                    }
                                } else {
                                    completedAsyncTasks++;
                                    onStepDone();
                                }
                            }

                            @Override
                            public void onComplete() {
                            }
                        }));
            } catch(Exception e){
                // Exceptions while building the request are logged under the tag "Splash update
                // device" when biodata exists.
                List<LocalBio> allbio = LocalBio.getAllbio();
                if(allbio == null || allbio.size() == 0)
                    return;
                EduHelper.getInstance().sendLog( e.getMessage(), allbio.get(0).getNis(), "Splash update device");
            }
        } else {
            completedAsyncTasks++;
            onStepDone();
        }
    }

    /**
     * Fifth step. Online, the view is asked for a device token, and the count is expected later
     * from sendDeviceUpdate's callbacks or skipDeviceUpdate. Offline, it counts at once.
     */
    public void proceedIfOnline(){
        if(EduHelper.getInstance().isNetworkAvailable()){
            view.fetchDeviceToken();
        } else {
            completedAsyncTasks++;
            onStepDone();
        }
    }

    /** The fifth step when no device token could be had: it counts without an update. */
    public void skipDeviceUpdate(){
        completedAsyncTasks++;
        onStepDone();
    }

    // Opens the home screen once every startup step has reported in.
    public void onStepDone(){
        // Uses equality, so home opens once, at the count that reaches totalAsyncTasks exactly.
        // For example, four cached steps bring the count to 4, and the device update's completion
        // makes it 5.
        if(completedAsyncTasks == totalAsyncTasks){
            view.hideProgress();
            view.openHomeScreen();
        }
    }


    /**
     * With an active student, data loads directly. Otherwise the first usable stored student is
     * made active and switchSchool runs. With no students stored, EduHelper.checkSavedStudents
     * takes over. The schoolUsername argument is not read.
     */
    public void setupActiveSchool(String schoolUsername) {
        LocalSiswa siswa = LocalSiswa.findByaktif("on");
        if(siswa != null){
            loadInitialData("");
        } else {
            List<LocalSiswa> students = com.quateren.android.model.local.LocalSiswa.getAllsiswa();
            if(students == null || students.size() == 0){
                EduHelper.getInstance().checkSavedStudents();
            } else {
                for(int i = 0; i<students.size();i++) {
                    // The first student with a non-empty nis, base URL and token becomes the
                    // session. Its base URL and token are written, the stored unix values are
                    // removed and the notification counter is set to 0. Each student before it
                    // that fails the check shows a logout dialog, and the loop goes on.
                    if(students.get(i) != null && students.get(i).getNis() != null && students.get(i).getBaseurl() != null && students.get(i).getToken() != null && !students.get(i).getNis().equals("") && !students.get(i).getBaseurl().equals("") && !students.get(i).getToken().equals("")){
                        Prefs.putString(PreferenceKeys.baseUrlKey, "");
                        Prefs.remove(PreferenceKeys.lastUnixKey);
                        Prefs.remove(PreferenceKeys.unixKey);
                        Prefs.putString(PreferenceKeys.baseUrlKey, students.get(i).getBaseurl());
                        Prefs.putInt(PreferenceKeys.keyNotifKey, 0);
                        ModelResponLogin.setToken(EduPongoApplication.getAppComponent().getContext(), students.get(i).getToken());
                        ModelResponLogin.setUsernameSekola(EduPongoApplication.getAppComponent().getContext(), students.get(i).getBaseurl().replace(".schoolapp.example/api/", "").split("//")[1]);
                        // The record to activate is found by userId and URL, then by nis and URL,
                        // then by token and URL. The first match gets aktif "on" and is saved.
                        LocalSiswa logedSiswa = LocalSiswa.findByuserIdAndBaseUrl(students.get(i).userId, Prefs.getString(PreferenceKeys.baseUrlKey, AppConfig.baseUrl));
                        if(logedSiswa == null){
                            logedSiswa = LocalSiswa.findBynimAndBaseUrl(students.get(i).getNis(), Prefs.getString(PreferenceKeys.baseUrlKey, AppConfig.baseUrl));
                            if(logedSiswa == null){
                                logedSiswa = LocalSiswa.findByTokenUrl(students.get(i).getToken() , Prefs.getString(PreferenceKeys.baseUrlKey, AppConfig.baseUrl));
                                if(logedSiswa != null){
                                    logedSiswa.aktif = "on";
                                    logedSiswa.save();
                                }
                            } else {
                                logedSiswa.aktif = "on";
                                logedSiswa.save();
                            }
                        } else {
                            logedSiswa.aktif = "on";
                            logedSiswa.save();
                        }
                        // Local data is cleared before switchSchool, which looks up the record
                        // just marked active.
                        EduHelper.getInstance().clearLocalData();
                        switchSchool(ModelResponLogin.getUsersekolah(EduPongoApplication.getAppComponent().getContext()));
                        return;
                    } else {
                        LocalSiswa active = LocalSiswa.findByaktif("on");
                        if (active != null) {
                            view.showLogoutDialog(active.getName());
                        } else {
                            view.showLogoutDialog("Murid");
                        }
                    }
                }
            }
        }
    }

    /**
     * Points the saved base URL and school username at the active student, rebuilds the API object
     * and runs loadInitialData. A student with aktif "on" must exist. A base URL without "//"
     * makes index 1 of the split throw ArrayIndexOutOfBoundsException, which clears all data and
     * restarts.
     */
    private void switchSchool(String schoolUsername){
        try {
            String usernameBase = "";
            // When the active student's URL matches the saved one, the URL is rebuilt from
            // schoolUsername: used as the full URL if it already holds the API suffix, otherwise
            // wrapped as https plus name plus suffix. In the other case, the active student's own
            // URL is used.
            if (LocalSiswa.findByaktif("on").getBaseurl().equals(Prefs.getString(PreferenceKeys.baseUrlKey, ""))) {
                if (schoolUsername.contains(".schoolapp.example/api/")) {
                    Prefs.putString(PreferenceKeys.baseUrlKey, "");
                    Prefs.putString(PreferenceKeys.baseUrlKey, schoolUsername.toLowerCase().replace(" ", ""));
                    usernameBase = Prefs.getString(PreferenceKeys.baseUrlKey, AppConfig.baseUrl).replace(".schoolapp.example/api/", "").split("//")[1];
                } else {
                    Prefs.putString(PreferenceKeys.baseUrlKey, "");
                    Prefs.putString(PreferenceKeys.baseUrlKey, "https://" + schoolUsername.toLowerCase().replace(" ", "") + ".schoolapp.example/api/");
                    usernameBase = Prefs.getString(PreferenceKeys.baseUrlKey, AppConfig.baseUrl).replace(".schoolapp.example/api/", "").split("//")[1];
                }
            } else {
                Prefs.putString(PreferenceKeys.baseUrlKey, LocalSiswa.findByaktif("on").getBaseurl());
                usernameBase = LocalSiswa.findByaktif("on").getBaseurl().replace(".schoolapp.example/api/", "").split("//")[1];
            }
            ModelResponLogin.setUsernameSekola(EduPongoApplication.getAppComponent().getContext(), usernameBase);
            application = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
            // resetBaseApi runs before getBaseApi, so api holds the instance obtained after the
            // reset.
            application.resetBaseApi();
            application = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
            api = application.getBaseApi();
            loadInitialData("");
        } catch (ArrayIndexOutOfBoundsException e){
            EduHelper.getInstance().clearAllDataAndRestart();
        }
    }

    /**
     * Runs only when students are stored and either the replace flag is set or firstKey is below
     * 18. For example, firstKey 0 passes and 18 does not.
     */
    public void activateStoredStudent() {
        List<LocalSiswa> students = LocalSiswa.getAllsiswa();
        if(students == null || students.size() == 0){
        } else {
            if (Prefs.getBoolean(PreferenceKeys.replaceStudentKey, false) || Prefs.getInt(PreferenceKeys.firstKey, 0) < 18) {
                LocalSiswa active = com.quateren.android.model.local.LocalSiswa.findByaktif("on");
                if (active == null) {
                    // With no active student, the selection matches setupActiveSchool, but the
                    // token and school username are also written to Prefs. A student that fails
                    // the check shows the logout dialog, and the loop continues.
                    for(int i = 0; i<students.size(); i++) {
                        if(students.get(i) != null &&students.get(i).getNis() !=null && students.get(i).getBaseurl() != null && students.get(i).getToken() != null && !students.get(i).getNis().equals("") && !students.get(i).getBaseurl().equals("") && !students.get(i).getToken().equals("")){
                            Prefs.putString(PreferenceKeys.baseUrlKey, "");
                            Prefs.remove(PreferenceKeys.lastUnixKey);
                            Prefs.remove(PreferenceKeys.unixKey);
                            Prefs.putInt(PreferenceKeys.keyNotifKey, 0);
                            ModelResponLogin.setToken(EduPongoApplication.getAppComponent().getContext(), students.get(i).getToken());
                            ModelResponLogin.setUsernameSekola(EduPongoApplication.getAppComponent().getContext(), students.get(i).getBaseurl().replace(".schoolapp.example/api/", "").split("//")[1]);
                            Prefs.putString(PreferenceKeys.tokenKey, students.get(i).getToken());
                            Prefs.putString(PreferenceKeys.schoolUserKey, students.get(i).getBaseurl().replace(".schoolapp.example/api/", "").split("//")[1]);
                            Prefs.putString(PreferenceKeys.baseUrlKey, students.get(i).getBaseurl());
                            LocalSiswa logedSiswa = LocalSiswa.findByuserIdAndBaseUrl(students.get(i).userId, Prefs.getString(PreferenceKeys.baseUrlKey, AppConfig.baseUrl));
                            if(logedSiswa == null){
                                logedSiswa = LocalSiswa.findBynimAndBaseUrl(students.get(i).getNis(), Prefs.getString(PreferenceKeys.baseUrlKey, AppConfig.baseUrl));
                                if(logedSiswa == null){
                                    logedSiswa = LocalSiswa.findByTokenUrl(students.get(i).getToken() , Prefs.getString(PreferenceKeys.baseUrlKey, AppConfig.baseUrl));
                                    if(logedSiswa != null) {
                                        logedSiswa.aktif = "on";
                                        logedSiswa.save();
                                    }
                                } else {
                                    logedSiswa.aktif = "on";
                                    logedSiswa.save();
                                }
                            } else {
                                logedSiswa.aktif = "on";
                                logedSiswa.save();
                            }
                            EduHelper.getInstance().clearLocalData();
                            switchSchool(ModelResponLogin.getUsersekolah(EduPongoApplication.getAppComponent().getContext()));
                            return;
                        } else {
                            view.showLogoutDialog("Murid");
                        }

                    }
                } else {
                    // An active student already exists. firstKey is set to 18 and the replace flag
                    // cleared, so later calls skip until one of them changes. Its token, school
                    // username and base URL are copied to both stores and local data is cleared,
                    // without loading data.
                    Prefs.putInt(PreferenceKeys.firstKey, 18);
                    Prefs.putString(PreferenceKeys.tokenKey, active.getToken());
                    ModelResponLogin.setToken(EduPongoApplication.getAppComponent().getContext(), active.getToken());
                    ModelResponLogin.setUsernameSekola(EduPongoApplication.getAppComponent().getContext(), active.getBaseurl().replace(".schoolapp.example/api/", "").split("//")[1]);
                    Prefs.putString(PreferenceKeys.schoolUserKey, active.getBaseurl().replace(".schoolapp.example/api/", "").split("//")[1]);
                    Prefs.putString(PreferenceKeys.baseUrlKey, active.getBaseurl());
                    Prefs.putBoolean(PreferenceKeys.replaceStudentKey, false);
                    EduHelper.getInstance().clearLocalData();
                }
            }
        }
    }

    /**
     * Hands the active student's nis and base URL to EduHelper.restoreSession. With no active
     * student, checkSavedStudents runs instead.
     */
    public void openActiveStudent(SplashScreenActivity2 activity) {
        LocalSiswa active = LocalSiswa.findByaktif("on");
        if (active != null) {
            EduHelper.getInstance().restoreSession(activity, active.getNis(), active.getBaseurl());
        } else {
            EduHelper.getInstance().checkSavedStudents();
        }
    }

    /**
     * Copies the active student's token into ModelResponLogin and Prefs and rebuilds
     * AppConfig.baseUrl from the saved school username, lowercased with spaces removed.
     * setupActiveSchool then finds that student active and loads data.
     */
    private void restoreSession(LocalSiswa active, SplashScreenActivity2 activity) {
        ModelResponLogin.setToken(EduPongoApplication.getAppComponent().getContext(), active.getToken());
        Prefs.putString(PreferenceKeys.tokenKey, active.getToken());
        AppConfig.baseUrl = "https://" + ModelResponLogin.getUsersekolah(activity).toLowerCase().replace(" ", "") + ".schoolapp.example/api/";
        setupActiveSchool(ModelResponLogin.getUsersekolah(activity));
    }

    /**
     * Chooses the name for the logout dialog. If cariSiswaHapus returns nothing, the given
     * student's record, found by its token and base URL, gets status "0" and its name is shown.
     * Otherwise the first listed student's name is shown and no status changes.
     */
    private void handleInvalidStudent(LocalSiswa siswa) {
        List<LocalSiswa> deletedStudent = LocalSiswa.cariSiswaHapus();
        if(deletedStudent == null || deletedStudent.size() <= 0){
            LocalSiswa activeData = LocalSiswa.findByTokenUrl(siswa.getToken(), siswa.getBaseurl());
            if(activeData != null) {
                activeData.status = "0";
                activeData.save();
            }
            view.showLogoutDialog(siswa.getName());
        } else {
            view.showLogoutDialog(deletedStudent.get(0).getName());
        }
    }
}
