/*
 * Drives the home screen. On launch it reads the intent and does one of four things: routes a
 * notification, forces a reload or logout, fetches the SPP config, or shows home. A load runs four
 * parts at once (student bio, SPP limit, school and SPP config), and each caches its response in
 * local tables. As the parts finish or give up they raise completedCount and call
 * finishLoadIfDone, which shows home once requiredCount is reached and then opens any notification
 * saved in the pending fields. Switching to a notification's student goes through
 * saveLoginSession, which writes the Prefs token and base URL that the requests read and then
 * starts loadAllData.
 */
package com.quateren.android.view.activity.home3;

import android.content.Intent;

import com.quateren.android.AppConfig;
import com.quateren.android.BaseAPI;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.model.ModelBatasSPP;
import com.quateren.android.model.ModelBiodataSiswa;
import com.quateren.android.model.ModelConfigSpp;
import com.quateren.android.model.ModelNotifikasi;
import com.quateren.android.model.ModelResponLogin;
import com.quateren.android.model.ModelSekolah;
import com.quateren.android.model.local.LocalBatas;
import com.quateren.android.model.local.LocalBio;
import com.quateren.android.model.local.LocalConfigSpp;
import com.quateren.android.model.local.LocalHari;
import com.quateren.android.model.local.LocalSekolah;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.activity.login.LoginActivity2;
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

public class HomePresenter {

    /**
     * Set by attachView and nulled by detachView; every screen change goes through it.
     */
    private HomeView view;
    private EduPongoApplication app;
    private BaseAPI api;
    /**
     * Made new on each attachView, so attachView must run before any request. Every request joins
     * it, so detachView or a failing response can dispose all in-flight requests at once.
     */
    private CompositeDisposable disposables;

    /**
     * Timeout retries of the school request. It retries while this is 0 or 1, so there are at most
     * two retries.
     */
    int schoolRetryCount = 0;
    /**
     * Parts of the current load that have finished or given up. loadAllData resets it to 0 and
     * sets requiredCount to 4, one per part.
     */
    int completedCount;
    int requiredCount;

    /**
     * Set when a notification needs a student switch first. finishLoadIfDone dispatches the saved
     * tag and ids once the new student's data is loaded, then clears this flag.
     */
    private boolean pendingNotify = false;
    private String pendingTag, pendingRelatedId, pendingGroupId;

    /**
     * Timeout retry counts per request. Limit and bio retry while the count is below 3 (three
     * retries) and reset it to 0 when they give up. Config retries while it is at most 1 (two
     * retries).
     */
    private int batasRetryCount = 0;
    private int biodataRetryCount = 0;
    private int configRetryCount = 0;
    private int extraRetryCount = 0;
    private Calendar calendar;
    /**
     * Day of month shared by the config and school parts; each saves it with its cached row. Both
     * set it to today before their request.
     */
    private int dayOfMonth;
    private Calendar dayCalendar;

    // --- Lifecycle ---

    @Inject
    public HomePresenter() {
    }

    /**
     * Must run before any method that starts a request, since it creates the container those
     * requests join.
     */
    public void attachView(HomeView view) {
        this.view = view;
        this.disposables = new CompositeDisposable();
    }

    /**
     * clear disposes pending requests so their callbacks stop before reaching the nulled view. The
     * container stays usable, unlike after dispose.
     */
    public void detachView() {
        this.view = null;
        this.disposables.clear();
    }

    // --- Toolbar Events ---

    public void onToolbarMenuClick(int itemId) {
        // Only the settings item is handled; other ids do nothing.
        if (itemId == R.id.home3_toolbar_setting) {
            this.view.openSettings();
        }
    }

    // --- Intent-based Notification Handling ---

    public void handleLaunchIntent(Intent intent, Home3Activity activity) {
        // A notification launch needs all three extras: tag, NIS and USERNAME. If any one is
        // missing, the intent is handled as a normal launch.
        if (intent.getStringExtra("tag") == null || intent.getStringExtra("NIS") == null
                || intent.getStringExtra("USERNAME") == null) {
            // No notification tag
            if (intent.getStringExtra("forcelogout") != null && intent.getStringExtra("forcelogout").equals("force_logout")) {
                // A force logout with an active student reloads that student, passing its NIS as
                // the user id. Without one, the user gets the dialog and is logged out.
                LocalSiswa siswa = LocalSiswa.findByaktif("on");
                if (siswa != null) {
                    loadAllData(siswa.getNis(), siswa.getBaseurl());
                } else {
                    this.view.showLogoutDialog("Murid");
                    logout(activity);
                }
            } else if (LocalConfigSpp.getConfigSPP() == null) {
                // Passing true means completion only shows home and leaves completedCount
                // alone, since no load batch is running on this path.
                this.calendar = Calendar.getInstance();
                // fetchConfigSpp saves this day with the config row it stores.
                this.dayOfMonth = this.calendar.get(Calendar.DAY_OF_MONTH);
                fetchConfigSpp(true);
            } else {
                // Config is already cached, so there is nothing to load and home shows at once.
                this.view.showHome();
            }
        } else {
            // Has notification tag - resolve the correct student to switch to
            String tag = intent.getStringExtra("tag");
            String username = intent.getStringExtra("USERNAME");
            String nis = intent.getStringExtra("NIS");
            String relatedId = intent.getStringExtra("IDTERKAIT");
            String groupId = intent.getStringExtra("IDGROUP");
            resolveNotificationTarget(tag, relatedId, nis, username, groupId);
        }
    }

    /**
     * Resolves the correct student from the notification parameters and performs
     * a silent student switch if needed.
     */
    public void resolveNotificationTarget(String tag, String relatedId, String nis, String username, String groupId) {
        LocalSiswa activeSiswa = LocalSiswa.findByaktif("on");

        // A userId counts as unusable when null, empty or the text "null". In that case the NIS is
        // compared with the student's NIS; otherwise it is compared with the userId.
        if (activeSiswa == null || activeSiswa.getUserId() == null || activeSiswa.getUserId().equals("") || activeSiswa.getUserId().equals("null")) {
            // No active student with a usable userId
            if (activeSiswa != null && activeSiswa.getNis().equals(nis) && activeSiswa.getBaseurl().equalsIgnoreCase("https://" + username + ".schoolapp.example/api/")) {
                // Active student matches notification target, show notification content
                dispatchNotification(tag, relatedId, groupId);
            } else {
                // Need to switch to the notification's student
                LocalSiswa targetSiswa = LocalSiswa.findBynimAndBaseUrl(nis, "https://" + username + ".schoolapp.example/api/");
                // A stored student is switched to only if it has both a base URL and a token;
                // otherwise the notification is dropped.
                if (targetSiswa != null && !targetSiswa.getBaseurl().equals("") && !targetSiswa.getToken().equals("")) {
                    // The pending fields are saved before saveLoginSession, which starts the load
                    // whose end dispatches them.
                    pendingNotify = true;
                    pendingRelatedId = relatedId;
                    pendingTag = tag;
                    pendingGroupId = groupId;
                    String token = targetSiswa.getToken();
                    String baseUrl = targetSiswa.getBaseurl();
                    saveLoginSession(nis, token, baseUrl);
                    // saveLoginSession has already started the new student's load, which also
                    // shows loading.
                    this.view.showLoading();
                }
            }
        } else {
            // User has an active student with userId
            if (activeSiswa.getUserId().equals(nis) && activeSiswa.getBaseurl().equalsIgnoreCase("https://" + username + ".schoolapp.example/api/")) {
                // Active student matches
                dispatchNotification(tag, relatedId, groupId);
            } else {
                // Need to switch to the notification's student
                String url = "https://" + username + ".schoolapp.example/api/";

                // Try finding by userId first
                LocalSiswa targetSiswa = LocalSiswa.findByuserIdAndBaseUrl(nis, url);
                // A match by userId wins; return keeps the NIS lookup below from switching a
                // second time.
                if (targetSiswa != null && !targetSiswa.getBaseurl().equals("") && !targetSiswa.getToken().equals("")) {
                    pendingNotify = true;
                    pendingRelatedId = relatedId;
                    pendingTag = tag;
                    pendingGroupId = groupId;
                    String token = targetSiswa.getToken();
                    String baseUrl = targetSiswa.getBaseurl();
                    saveLoginSession(nis, token, baseUrl);
                    this.view.showLoading();
                    return;
                }

                // Try finding by NIS
                LocalSiswa siswaByNis = LocalSiswa.findBynimAndBaseUrl(nis, url);
                // Fallback when no stored student matches by userId. If both lookups fail, nothing
                // happens and no loading is shown.
                if (siswaByNis != null) {
                    if (!siswaByNis.getBaseurl().equals("") && !siswaByNis.getToken().equals("")) {
                        pendingNotify = true;
                        pendingRelatedId = relatedId;
                        pendingTag = tag;
                        pendingGroupId = groupId;
                        String token = siswaByNis.getToken();
                        String baseUrl = siswaByNis.getBaseurl();
                        saveLoginSession(nis, token, baseUrl);
                        this.view.showLoading();
                    }
                }
            }
        }
    }

    // --- Notification Dispatch ---

    private void dispatchNotification(String tag, String relatedId, String groupId) {
        // Checks run in this order and the first match wins. The feedback and perizinan checks
        // match a substring; the rest need the exact tag. A tag that matches no branch and no
        // JENIS_ABSENSI entry opens nothing.
        if (tag.contains(ModelNotifikasi.JENIS_FEEDBACK)) {
            this.view.openChat(groupId);
            EduHelper.getInstance().logEvent("notif_chat");
        } else if (tag.equals(ModelNotifikasi.JENIS_PENGUMUMAN)) {
            this.view.showAnnouncement(relatedId);
            EduHelper.getInstance().logEvent("notif_pengumuman");
        } else if (tag.equals(ModelNotifikasi.JENIS_SPP)) {
            // SPP and both other-fee tags open the same payment view with the tag; only the logged
            // event differs.
            this.view.openPaymentNotif(tag);
            EduHelper.getInstance().logEvent("notif_spp");
        } else if (tag.equals(ModelNotifikasi.JENIS_BIAYALAIN) || tag.equals(ModelNotifikasi.JENIS_BIAYALAIN_ADD)) {
            this.view.openPaymentNotif(tag);
            EduHelper.getInstance().logEvent("notif_biaya_lain");
        } else if (tag.contains("perizinan")) {
            this.view.openPerizinan();
        } else {
            // Linear scan of the JENIS_ABSENSI tags; return stops after the first match.
            for (int i = 0; i < ModelNotifikasi.JENIS_ABSENSI.length; i++) {
                if (tag.equals(ModelNotifikasi.JENIS_ABSENSI[i])) {
                    EduHelper.getInstance().logEvent("notif_absen");
                    this.view.openAbsensi();
                    return;
                }
            }
        }
    }

    // --- Data Loading ---

    public void onBackNavigated(String tag) {
        // Back on the home tab sends the app to the background; from any other tab it returns to
        // home.
        if (tag.equals("home")) {
            this.view.moveToBackground();
        } else {
            this.view.showHome();
        }
    }

    private void loadAllData(String userId, String baseUrl) {
        // The base API is read before resetBaseApi runs; each fetch below takes it again from the
        // application.
        this.app = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
        this.api = this.app.getBaseApi();
        this.app.resetBaseApi();
        // The four parts are bio, SPP limit, school and SPP config. Example with config cached:
        // the count is 1 at once, and the three responses bring it to 4, which shows home.
        this.completedCount = 0;
        this.requiredCount = 4;

        this.view.showLoading();

        fetchStudentBio(userId, baseUrl);
        fetchSppLimit(userId, baseUrl);
        fetchSchool();

        // A cached config needs no request, so it counts as done right away.
        if (LocalConfigSpp.getConfigSPP() != null) {
            this.completedCount++;
            finishLoadIfDone();
        } else {
            this.calendar = Calendar.getInstance();
            this.dayOfMonth = this.calendar.get(Calendar.DAY_OF_MONTH);
            fetchConfigSpp(false);
        }
    }

    /**
     * Sends the token saved in Prefs, so a student switch must write the token first. Results
     * arrive on the main thread.
     */
    private void fetchSppLimit(final String userId, final String baseUrl) {
        this.app = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
        this.api = this.app.getBaseApi();
        this.disposables.add(this.api.getBatasSPP(Prefs.getString(PreferenceKeys.tokenKey, ""))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<ModelBatasSPP>() {
                    @Override
                    public void onNext(ModelBatasSPP batasSPP) {
                        // After a switch (replaceStudentKey set by saveLoginSession), an error
                        // response marks the target student status "0" and opens account
                        // switching. Otherwise the active student goes through
                        // handleStudentRemoval. Both routes clear disposables, which cancels the
                        // load's other requests.
                        if (batasSPP.error || batasSPP.data == null) {
                            if (Prefs.getBoolean(PreferenceKeys.replaceStudentKey, false)) {
                                disposables.clear();
                                LocalSiswa siswa = LocalSiswa.findByuserIdAndBaseUrl(userId, baseUrl);
                                if (siswa != null) {
                                    siswa.status = "0";
                                    siswa.save();
                                }
                                view.navigateToAccountSwitch(userId, baseUrl);
                            } else {
                                disposables.clear();
                                try {
                                    LocalSiswa siswa = LocalSiswa.findByaktif("on");
                                    if (siswa != null) {
                                        handleStudentRemoval(siswa);
                                    } else {
                                        view.showLogoutDialog("Murid");
                                    }
                                } catch (NullPointerException e) {
                                    // A NullPointerException is only reported, tagged with the
                                    // first stored bio's NIS, and only if a bio exists.
                                    List<LocalBio> bioList = LocalBio.getAllbio();
                                    if (bioList != null && bioList.size() != 0) {
                                        EduHelper.getInstance().sendLog(
                                                e.getMessage(), bioList.get(0).getNis(), "Home");
                                    }
                                }
                            }
                        } else {
                            // Keeps a single limit row: the old one is deleted before the new one
                            // is saved.
                            if (LocalBatas.getBatas() != null) {
                                LocalBatas.deleteAllbatas();
                            }
                            new LocalBatas(batasSPP.data.spp, batasSPP.data.batasSppTgl,
                                    batasSPP.data.keringananSpp, batasSPP.data.keringananBulan).save();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof SocketTimeoutException) {
                            // Retries while the count is 0, 1 or 2. The fourth timeout in a row
                            // gives up, resets the count and counts the part as done.
                            if (batasRetryCount < 3) {
                                fetchSppLimit(userId, baseUrl);
                                batasRetryCount++;
                            } else {
                                view.showTimeoutError();
                                batasRetryCount = 0;
                                completedCount++;
                                finishLoadIfDone();
                            }
                        } else {
                            // Other errors still count the part, so the load can finish and show
                            // home.
                            completedCount++;
                            finishLoadIfDone();
                            view.showNetworkError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Counts only when a limit row is stored.
                        if (LocalBatas.getBatas() != null) {
                            completedCount++;
                            finishLoadIfDone();
                        }
                    }
                }));
    }

    /**
     * Sends the same Prefs token. On success it also decides which stored student is active.
     */
    private void fetchStudentBio(final String userId, final String baseUrl) {
        this.app = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
        this.api = this.app.getBaseApi();
        this.disposables.add(this.api.getBiodataSiswa(Prefs.getString(PreferenceKeys.tokenKey, ""))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<ModelBiodataSiswa>() {
                    @Override
                    public void onNext(ModelBiodataSiswa bioSiswa) {
                        // Takes the same two routes as the SPP limit error. The count is checked
                        // here but not raised.
                        if (bioSiswa.error || bioSiswa.data == null) {
                            finishLoadIfDone();
                            if (Prefs.getBoolean(PreferenceKeys.replaceStudentKey, false)) {
                                disposables.clear();
                                LocalSiswa siswa = LocalSiswa.findByuserIdAndBaseUrl(userId, baseUrl);
                                if (siswa != null) {
                                    siswa.status = "0";
                                    siswa.save();
                                }
                                view.navigateToAccountSwitch(userId, baseUrl);
                            } else {
                                disposables.clear();
                                try {
                                    LocalSiswa siswa = LocalSiswa.findByaktif("on");
                                    if (siswa != null) {
                                        handleStudentRemoval(siswa);
                                    } else {
                                        view.showLogoutDialog("Murid");
                                    }
                                } catch (NullPointerException e) {
                                    List<LocalBio> bioList = LocalBio.getAllbio();
                                    if (bioList != null && bioList.size() != 0) {
                                        EduHelper.getInstance().sendLog(
                                                e.getMessage(), bioList.get(0).getNis(), "Home");
                                    }
                                }
                            }
                        } else {
                            // Keeps one bio row, built from the first element of data, so data
                            // must be non-empty.
                            LocalBio.deleteAllbio();
                            new LocalBio(bioSiswa.data.get(0).nama, bioSiswa.data.get(0).namaWali,
                                    bioSiswa.data.get(0).jenisKelamin, bioSiswa.data.get(0).kelas,
                                    bioSiswa.data.get(0).nis, bioSiswa.data.get(0).nisn,
                                    bioSiswa.data.get(0).lahir, bioSiswa.data.get(0).noTelp,
                                    bioSiswa.data.get(0).alamat, bioSiswa.data.get(0).foto,
                                    bioSiswa.data.get(0).namaSekolah, bioSiswa.data.get(0).userId).save();

                            // The current active student is normally switched off so that the
                            // student found below is the one set on. When skipActiveReset is set,
                            // this step is skipped once and the flag is cleared.
                            if (!skipActiveReset) {
                                LocalSiswa activeSiswa = LocalSiswa.findByaktif("on");
                                if (activeSiswa != null) {
                                    activeSiswa.aktif = "off";
                                    activeSiswa.save();
                                }
                            } else {
                                skipActiveReset = false;
                            }

                            // Lookup order is userId, then NIS, then token, each paired with the
                            // base URL in Prefs. The two fallbacks also store the response's
                            // userId. If none match, the method returns before replaceStudentKey
                            // is cleared.
                            LocalSiswa found = LocalSiswa.findByuserIdAndBaseUrl(bioSiswa.data.get(0).userId,
                                    Prefs.getString(PreferenceKeys.baseUrlKey, AppConfig.baseUrl));
                            if (found != null) {
                                found.aktif = "on";
                            } else {
                                found = LocalSiswa.findBynimAndBaseUrl(bioSiswa.data.get(0).nis,
                                        Prefs.getString(PreferenceKeys.baseUrlKey, AppConfig.baseUrl));
                                if (found == null) {
                                    found = LocalSiswa.findByTokenUrl(
                                            Prefs.getString(PreferenceKeys.tokenKey, ""),
                                            Prefs.getString(PreferenceKeys.baseUrlKey, AppConfig.baseUrl));
                                    if (found == null) {
                                        return;
                                    }
                                }
                                found.aktif = "on";
                                found.userId = bioSiswa.data.get(0).userId;
                            }

                            // Copies the response's photo, name, NIS, class and gender onto the
                            // stored student.
                            found.foto = bioSiswa.data.get(0).foto;
                            found.name = bioSiswa.data.get(0).nama;
                            found.nis = bioSiswa.data.get(0).nis;
                            found.kelas = bioSiswa.data.get(0).kelas;
                            found.jenisKelamin = bioSiswa.data.get(0).jenisKelamin;
                            found.save();

                            // The switch is done, so later error responses take the removal route
                            // instead of account switching.
                            Prefs.putBoolean(PreferenceKeys.replaceStudentKey, false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof SocketTimeoutException) {
                            // Same rule as the SPP limit: three retries, then a timeout notice and
                            // the part counts as done.
                            if (biodataRetryCount < 3) {
                                fetchStudentBio(userId, baseUrl);
                                biodataRetryCount++;
                            } else {
                                view.showTimeoutError();
                                biodataRetryCount = 0;
                                completedCount++;
                                finishLoadIfDone();
                            }
                        } else {
                            completedCount++;
                            finishLoadIfDone();
                            view.showNetworkError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (LocalBio.getAllbio() != null) {
                            completedCount++;
                            finishLoadIfDone();
                        }
                    }
                }));
    }

    private void fetchConfigSpp(final boolean showHomeWhenDone) {
        this.app = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
        this.api = this.app.getBaseApi();
        this.disposables.add(this.api.getConfigSPP(Prefs.getString(PreferenceKeys.tokenKey, ""))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<ModelConfigSpp>() {
                    @Override
                    public void onNext(ModelConfigSpp configSpp) {
                        if (!configSpp.error && configSpp.data != null) {
                            // Replaces any earlier config row and saves it with the day the caller
                            // set.
                            LocalConfigSpp.deleteConfigSPP();
                            new LocalConfigSpp(configSpp.data.name, dayOfMonth).save();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof SocketTimeoutException) {
                            // Timeouts retry only while the network is up, at most twice. With no
                            // network it gives up at once.
                            if (configRetryCount > 1 || !EduHelper.getInstance().isNetworkAvailable()) {
                                // On the launch path (showHomeWhenDone true), failure only
                                // shows home and never touches completedCount.
                                if (showHomeWhenDone) {
                                    view.showHome();
                                    return;
                                }
                            } else {
                                fetchConfigSpp(showHomeWhenDone);
                                configRetryCount++;
                                return;
                            }
                        } else if (showHomeWhenDone) {
                            view.showHome();
                            return;
                        }
                        // On the load path, giving up or any other error still counts the part.
                        completedCount++;
                        finishLoadIfDone();
                    }

                    @Override
                    public void onComplete() {
                        // If no config row was saved, the launch path only shows home and this
                        // part does not count in a load batch.
                        if (LocalConfigSpp.getConfigSPP() != null) {
                            if (showHomeWhenDone) {
                                view.showHome();
                            } else {
                                completedCount++;
                                finishLoadIfDone();
                            }
                        } else if (showHomeWhenDone) {
                            view.showHome();
                        }
                    }
                }));
    }

    private void fetchSchool() {
        // Today's day is stored as the download day when the school row is saved.
        this.dayCalendar = Calendar.getInstance();
        this.dayOfMonth = this.dayCalendar.get(Calendar.DAY_OF_MONTH);
        this.app = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
        this.api = this.app.getBaseApi();
        this.disposables.add(this.api.getSekolah(Prefs.getString(PreferenceKeys.tokenKey, ""))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<ModelSekolah>() {
                    @Override
                    public void onNext(ModelSekolah sekolah) {
                        // An error response goes to the removal or logout dialog; unlike bio and
                        // limit, there is no account-switch route. Clearing disposables cancels
                        // the rest of the load.
                        if (sekolah.error || sekolah.data == null) {
                            disposables.clear();
                            try {
                                disposables.clear();
                                LocalSiswa siswa = LocalSiswa.findByaktif("on");
                                if (siswa != null) {
                                    handleStudentRemoval(siswa);
                                } else {
                                    view.showLogoutDialog("Murid");
                                }
                            } catch (NullPointerException e) {
                                List<LocalBio> bioList = LocalBio.getAllbio();
                                if (bioList != null && bioList.size() > 0) {
                                    EduHelper.getInstance().sendLog(
                                            e.getMessage(), bioList.get(0).getNis(), "HomeFragment");
                                }
                            }
                        } else {
                            // Replaces the single school row and the single day row.
                            LocalSekolah.deleteAllSekolah();
                            new LocalSekolah(sekolah.data.logoSekolah, sekolah.data.namaSekolah,
                                    sekolah.data.alamatSekolah).save();
                            LocalHari.deleteAllHari();
                            LocalHari localHari = new LocalHari();
                            localHari.setHariDownload(dayOfMonth);
                            localHari.save();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof SocketTimeoutException) {
                            // Same rule as config: at most two timeout retries while the network
                            // is up, then a timeout notice and the part counts as done.
                            if (schoolRetryCount > 1 || !EduHelper.getInstance().isNetworkAvailable()) {
                                view.showTimeoutError();
                                completedCount++;
                                finishLoadIfDone();
                            } else {
                                fetchSchool();
                                schoolRetryCount++;
                            }
                        } else {
                            completedCount++;
                            finishLoadIfDone();
                            view.showNetworkError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Unlike bio and SPP limit, the school part counts on completion whether or
                        // not a row was saved; an error response ends in onNext instead.
                        completedCount++;
                        finishLoadIfDone();
                    }
                }));
    }

    // --- School Info ---

    public void showSchoolInfo() {
        // Nothing shows until a school row is cached. An empty logo falls back to the fixed portal
        // address, and 0 is passed as the last argument.
        LocalSekolah sekolah = LocalSekolah.getSekolah();
        if (sekolah != null) {
            this.view.showSchoolHeader(sekolah.getNamaSekolah(),
                    !sekolah.getLogoSekolah().equals("") ? sekolah.getLogoSekolah() : "https://schoolportal.example",
                    0);
        }
    }

    // --- Active Student ---

    public void openActiveStudent(Home3Activity activity) {
        // With no active student, it falls back to EduHelper.checkSavedStudents.
        LocalSiswa activeSiswa = LocalSiswa.findByaktif("on");
        if (activeSiswa != null) {
            EduHelper.getInstance().restoreSession(activity, activeSiswa.getNis(), activeSiswa.getBaseurl());
        } else {
            EduHelper.getInstance().checkSavedStudents();
        }
    }

    public void restoreSession(String nis, String baseUrl, Home3Activity activity) {
        EduHelper.getInstance().restoreSession(activity, nis, baseUrl);
    }

    // --- Student Removal Handling ---

    private void handleStudentRemoval(LocalSiswa siswa) {
        // If cariSiswaHapus returns students, only the first is named and nothing is saved.
        // Otherwise the given student is found by token and base URL, marked status "0", and named
        // in the dialog.
        List<LocalSiswa> deletedList = LocalSiswa.cariSiswaHapus();
        if (deletedList != null && deletedList.size() > 0) {
            view.showLogoutDialog(deletedList.get(0).getName());
        } else {
            LocalSiswa found = LocalSiswa.findByTokenUrl(siswa.getToken(), siswa.getBaseurl());
            if (found != null) {
                found.status = "0";
                found.save();
            }
            view.showLogoutDialog(siswa.getName());
        }
    }

    // --- Session Management ---

    public void saveLoginSession(String userId, String token, String baseUrl) {
        // This flag makes a failing bio or limit response open account switching; fetchStudentBio
        // clears it after a successful load.
        Prefs.putBoolean(PreferenceKeys.replaceStudentKey, true);
        String schoolUsername = baseUrl.replace(".schoolapp.example/api/", "").split("//")[1];
        ModelResponLogin.setUsernameSekola(EduPongoApplication.getAppComponent().getContext(), schoolUsername);
        Prefs.putString(PreferenceKeys.schoolUserKey, baseUrl.replace(".schoolapp.example/api/", "").split("//")[1]);
        // The base URL that stays stored is the new student's.
        Prefs.putString(PreferenceKeys.baseUrlKey, "");
        Prefs.putString(PreferenceKeys.baseUrlKey, baseUrl);
        Prefs.putInt(PreferenceKeys.keyNotifKey, 0);
        ModelResponLogin.setToken(EduPongoApplication.getAppComponent().getContext(), token);
        // The token and base URL are written before loadAllData, because every request reads the
        // token from Prefs and the bio part reads the base URL.
        Prefs.putString(PreferenceKeys.tokenKey, token);
        // Local data is cleared before loading so the load refills it for the new student.
        EduHelper.getInstance().clearLocalData();
        loadAllData(userId, baseUrl);
    }

    private void logout(Home3Activity activity) {
        // Resets session prefs: the base URL goes back to AppConfig.baseUrl, the notification
        // count to 0, and jobKey becomes "mati".
        Prefs.remove(PreferenceKeys.lastUnixKey);
        Prefs.remove(PreferenceKeys.unixKey);
        Prefs.putString(PreferenceKeys.jobKey, "mati");
        Prefs.putString(PreferenceKeys.baseUrlKey, "");
        Prefs.putString(PreferenceKeys.baseUrlKey, AppConfig.baseUrl);
        Prefs.putInt(PreferenceKeys.keyNotifKey, 0);

        // Clears the token, device and school user stored through ModelResponLogin.
        ModelResponLogin.setToken(activity, "");
        ModelResponLogin.removeToken(activity);
        ModelResponLogin.removeDevice(activity);
        ModelResponLogin.removeUserSekolha(activity);

        EduHelper.getInstance().clearLocalData();

        // Resets the application's base API, as loadAllData does before a load.
        this.app = EduPongoApplication.from(activity);
        this.api = this.app.getBaseApi();
        this.app.resetBaseApi();

        Intent loginIntent = new Intent(activity, LoginActivity2.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(loginIntent);
        // startKey is set to 0 after the login screen is started.
        Prefs.putInt(PreferenceKeys.startKey, 0);
    }

    // --- Helper ---

    private void finishLoadIfDone() {
        // Uses >=, so any call after the count reaches requiredCount shows home again. The pending
        // notification opens only once, because its flag is cleared after dispatch.
        if (this.completedCount >= this.requiredCount) {
            this.view.hideRefresh();
            this.view.showHome();
            if (this.pendingNotify) {
                dispatchNotification(this.pendingTag, this.pendingRelatedId, this.pendingGroupId);
                this.pendingNotify = false;
            }
        }
    }

    /**
     * When true, the next successful bio response leaves the current active student on. It is
     * cleared after one use.
     */
    private boolean skipActiveReset = false;

}
