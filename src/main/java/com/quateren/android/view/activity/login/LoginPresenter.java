/*
 * Runs the login sequence for the login screen and fills the local tables the app needs after
 * sign-in. submitLogin checks the inputs and the network, stores the school code and derives the
 * base URL; login then posts the credentials. Each request runs on the io scheduler and reports on
 * the main thread. A successful token triggers onLoginSuccess, which starts three loads at once
 * (batas spp, student biodata, school); each saves its rows and bumps completedSteps, and
 * onStepDone opens home once the count reaches totalSteps. attachView must come before any request
 * because it creates the disposable container, and detachView cancels whatever is still running.
 */
package com.quateren.android.view.activity.login;

import com.quateren.android.AppConfig;
import com.quateren.android.BaseAPI;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.model.ModelBatasSPP;
import com.quateren.android.model.ModelBiodataSiswa;
import com.quateren.android.model.ModelResponLogin;
import com.quateren.android.model.ModelSekolah;
import com.quateren.android.model.local.LocalBatas;
import com.quateren.android.model.local.LocalBio;
import com.quateren.android.model.local.LocalConfigSpp;
import com.quateren.android.model.local.LocalHari;
import com.quateren.android.model.local.LocalLiveChat;
import com.quateren.android.model.local.LocalMessage;
import com.quateren.android.model.local.LocalPengumuman;
import com.quateren.android.model.local.LocalPerizinan;
import com.quateren.android.model.local.LocalProfileSekolah;
import com.quateren.android.model.local.LocalSekolah;
import com.quateren.android.model.local.LocalSiswa;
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

public class LoginPresenter {

  /**
   * Set by attachView and nulled by detachView; the callbacks dereference it directly.
   */
  private LoginView view;

  @Inject
  public LoginPresenter() {
  }

  /**
   * Created fresh in attachView. Every request is added here so that detachView, or the school
   * failure path, can cancel them together.
   */
  private CompositeDisposable disposables;
  private BaseAPI api;
  private EduPongoApplication app;
  /**
   * Reset when a login succeeds, so each attempt counts its own three loads.
   */
  private int completedSteps = 0;
  private Calendar calendar;
  private int totalSteps = 3; // batas spp | biodata siswa | sekolah
  /**
   * Timeout retry counters, one per request. Each check is against 2, so two retries run and the
   * third timeout shows the error.
   */
  private int loginRetries,biodataRetries,batasRetries;
  // 0 = failed, 1 = success, 2 = device id required
  private int loginResult = 0;
  /**
   * Also allows two retries, but loadSchool checks it with <= 1 and additionally requires a
   * network.
   */
  private int schoolRetries = 0;

  public void attachView(LoginView view) {
    this.view = view;
    disposables = new CompositeDisposable();
  }

  public void detachView() {
    this.view = null;
    disposables.clear();
  }

  /**
   * Resets the step count and fires the three loads together; they may finish in any order, each
   * adding one step. The nis argument is used only by the biodata load, for its retries.
   */
  public void onLoginSuccess(String nis) {
    completedSteps = 0;
    loadBatasSpp();
    loadBiodata(nis);
    loadSchool();
    // Clears the cached SPP config right away; loadBiodata clears it again when its data arrives.
    if(LocalConfigSpp.getConfigSPP()!=null)LocalConfigSpp.deleteConfigSPP();
  }

  /**
   * Called after each step, and with totalSteps at 3 it acts only on the third call, for example
   * batas, then biodata, then school. All callbacks run on the main thread, so the counter needs
   * no locking.
   */
  public void onStepDone() {
    if (completedSteps >= totalSteps) {
      EduHelper.getInstance().onLoggedIn();
      view.navigateToHome();
    }
  }

  private void loadSchool() {
    calendar = Calendar.getInstance();
    // Loads the school profile. The day of month is captured when the request starts and saved
    // into LocalHari when the data arrives.
    int hariDownload= calendar.get(Calendar.DAY_OF_MONTH);
    app = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
    api = app.getBaseApi();
    disposables.add(api.getSekolah(Prefs.getString(PreferenceKeys.tokenKey, ""))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribeWith(new DisposableObserver<ModelSekolah>() {
          @Override
          public void onNext(ModelSekolah modelSekolah) {
            // A good response replaces the single LocalSekolah row and the single LocalHari row; a
            // missing or empty logo is stored as an empty URL.
            if(!modelSekolah.error&&modelSekolah.data!=null){
              LocalSekolah.deleteAllSekolah();
              String url="";
              if(modelSekolah.data.logoSekolah!=null&&!modelSekolah.data.logoSekolah.equals("")){
                url=(modelSekolah.data.logoSekolah);
              }
              LocalSekolah ss = new LocalSekolah(url, modelSekolah.data.namaSekolah, modelSekolah.data.alamatSekolah);
              ss.save();
              LocalHari.deleteAllHari();
              LocalHari newHari = new LocalHari();
              newHari.setHariDownload(hariDownload);
              newHari.save();
            } else{
              // Clearing the container also disposes the other two loads, so no further steps are
              // counted for this attempt.
              disposables.clear();
              try{
                disposables.clear();
                view.showContent();
                view.showWrongCredentials();
              }catch(NullPointerException e){
                List<LocalBio> bio = LocalBio.getAllbio();
                if (bio != null) {
                  if (bio.size() > 0) {
                    EduHelper.getInstance().sendLog(e.getMessage(), bio.get(0).getNis(), "HomeFragment");
                  }
                }
              }

            }
          }

          @Override
          public void onError(Throwable e) {
            if (e instanceof SocketTimeoutException) {

              // schoolRetries starts at 0, so two retries run while a network is available. After
              // that, or on any other error, the failure still counts as a step, so home can still
              // be reached.
              if (schoolRetries <= 1 && EduHelper.getInstance().isNetworkAvailable()) {

                loadSchool();
                schoolRetries++;
              }
              else {


                completedSteps+=1;
                onStepDone();
              }
            } else {
              completedSteps+=1;
              onStepDone();

            }

          }

          @Override
          public void onComplete() {
            // Counts a step only if a school row exists once the stream ends; otherwise a toast is
            // shown and the count stays short of the total.
            if(LocalSekolah.getSekolah()!=null){
              completedSteps+=1;
              onStepDone();
            }
            else{
              EduHelper.getInstance().makeToast(EduPongoApplication.getAppComponent().getContext(),"kososng saat lgon").show();
            }
          }
        }));
  }

  /**
   * Loads the batas SPP values using the stored token.
   */
  public void loadBatasSpp() {
    app = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
    api = app.getBaseApi();
    disposables.add(api.getBatasSPP(Prefs.getString(PreferenceKeys.tokenKey, ""))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribeWith(new DisposableObserver<ModelBatasSPP>() {
          @Override
          public void onNext(ModelBatasSPP modelBatasSPP) {
            if(!modelBatasSPP.error&&modelBatasSPP.data!=null){
              System.out.println("??? batas onnext dalem");
              // Replaces any existing LocalBatas row with the one from the response.
              if(LocalBatas.getBatas()!=null)LocalBatas.deleteAllbatas();
              LocalBatas batas = new LocalBatas(modelBatasSPP.data.spp,modelBatasSPP.data.batasSppTgl
                  ,modelBatasSPP.data.keringananSpp,modelBatasSPP.data.keringananBulan);
              batas.save();
            }
          }

          @Override
          public void onError(Throwable e) {
            // Timeouts retry twice and then show the generic error; any other error is shown as
            // wrong credentials. Neither branch counts a step.
            if(e instanceof SocketTimeoutException){
            if(batasRetries<2){
              batasRetries++;
              loadBatasSpp();
            }
            else{
              view.showError();
              view.showContent();
            }




          }
          else{
              view.showContent();
              view.showWrongCredentials();
            }}

          @Override
          public void onComplete() {
            // The check reads the table, so a row saved before this attempt also lets the step
            // count.
            if(LocalBatas.getBatas()!=null){
              completedSteps+=1;
              onStepDone();
            }
            else{
              view.showContent();
              view.showWrongCredentials();
            }
          }
        }));
  }

  /**
   * Loads the student's profile, marks the signed-in account as active ("on") and the previous
   * active one as off, and rebuilds the per-account caches. Only the first element of the response
   * list is used.
   */
  public void loadBiodata(final String nis) {
    app = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
    api = app.getBaseApi();
    disposables.add(api.getBiodataSiswa(Prefs.getString(PreferenceKeys.tokenKey, ""))

        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribeWith(new DisposableObserver<ModelBiodataSiswa>() {
          @Override
          public void onNext(ModelBiodataSiswa modelBiodataSiswa) {
            if(!modelBiodataSiswa.error&&modelBiodataSiswa.data!=null){
              LocalSiswa sis;
              // First account on this device: it is saved as active with the current token, the
              // base URL and the flag "1".
              if(LocalSiswa.getAllsiswa()==null||!(LocalSiswa.getAllsiswa().size()>=1)){
                sis= new LocalSiswa(modelBiodataSiswa.data.get(0).nama, modelBiodataSiswa.data.get(0).nis, modelBiodataSiswa.data.get(0).jenisKelamin,
                    modelBiodataSiswa.data.get(0).kelas, Prefs.getString(PreferenceKeys.tokenKey, ""),
                    modelBiodataSiswa.data.get(0).foto, Prefs.getString(PreferenceKeys.baseUrlKey, AppConfig.baseUrl),
                    "on",modelBiodataSiswa.data.get(0).userId,"1");
                sis.save();
              } else{
                // Otherwise the current active account is switched off, and a match is looked up
                // first by userId and base URL, then by nis and base URL. A match is reactivated;
                // if there is none, a new active row is created.
                LocalSiswa current = LocalSiswa.findByaktif("on");
                current.aktif="off";
                current.save();
                LocalSiswa lastlogin = LocalSiswa.findByuserIdAndBaseUrl(modelBiodataSiswa.data.get(0).userId,Prefs.getString(PreferenceKeys.baseUrlKey,AppConfig.baseUrl));
                if(lastlogin!=null){
                  lastlogin.aktif="on";
                  lastlogin.save();
                }else{
                  lastlogin = LocalSiswa.findBynimAndBaseUrl(modelBiodataSiswa.data.get(0).nis,Prefs.getString(PreferenceKeys.baseUrlKey,AppConfig.baseUrl));
                  if(lastlogin==null){
                    sis= new LocalSiswa(modelBiodataSiswa.data.get(0).nama, modelBiodataSiswa.data.get(0).nis, modelBiodataSiswa.data.get(0).jenisKelamin,
                        modelBiodataSiswa.data.get(0).kelas, Prefs.getString(PreferenceKeys.tokenKey, ""),
                        modelBiodataSiswa.data.get(0).foto, Prefs.getString(PreferenceKeys.baseUrlKey, AppConfig.baseUrl),
                        "on",modelBiodataSiswa.data.get(0).userId,"1");
                    sis.save();
                  }else{
                    lastlogin.aktif="on";
                    lastlogin.userId=modelBiodataSiswa.data.get(0).userId;
                    lastlogin.save();
                  }
                }
              }
              // Per-account caches are wiped so nothing from the previous account remains, and
              // LocalBio is then rebuilt from the response.
              if(LocalBio.getAllbio()!=null)LocalBio.deleteAllbio();
              if(LocalMessage.getallPesan()!=null)LocalMessage.deleteMessage();
              if(LocalPengumuman.getPEngumuman()!=null)LocalPengumuman.deletePengumuman();
              if(LocalProfileSekolah.getAllProfile()!=null)LocalProfileSekolah.deleteAllProfile();
              if(LocalConfigSpp.getConfigSPP()!=null)LocalConfigSpp.deleteConfigSPP();
              LocalPerizinan.deleteAllPerizinan();
              LocalLiveChat.deleteMessage();
              LocalBio bb = new LocalBio(modelBiodataSiswa.data.get(0).nama, modelBiodataSiswa.data.get(0).namaWali, modelBiodataSiswa.data.get(0).jenisKelamin, modelBiodataSiswa.data.get(0).kelas,
                  modelBiodataSiswa.data.get(0).nis, modelBiodataSiswa.data.get(0).nisn,
                  modelBiodataSiswa.data.get(0).lahir, modelBiodataSiswa.data.get(0).noTelp, modelBiodataSiswa.data.get(0).alamat, modelBiodataSiswa.data.get(0).foto,
                  modelBiodataSiswa.data.get(0).namaSekolah, modelBiodataSiswa.data.get(0).userId);
              bb.save();

            }
          }

          @Override
          public void onError(Throwable e) {
            if(e instanceof SocketTimeoutException){
            if(biodataRetries<2){
              biodataRetries++;
              loadBiodata(nis);
            }
            else{
            view.showError();
            view.showContent();
            }}else{
              view.showContent();
              view.showWrongCredentials();
            }
          }

          @Override
          public void onComplete() {
            // As with the other loads, the step counts only if LocalBio has rows once the stream
            // ends.
            if(LocalBio.getAllbio()!=null){
              completedSteps+=1;
              onStepDone();
            }
            else{
              view.showContent();
              view.showWrongCredentials();
            }
          }
        }));
  }

  /**
   * Does nothing unless deviceId is non-empty and a base URL is stored. Otherwise it sets
   * startKey, shows progress and posts the credentials with the fixed extra argument "1".
   */
  public void login(final String nis, final String password,final String deviceId) {
      if (deviceId != null&&(!deviceId.equals(""))){
        if(Prefs.getString(PreferenceKeys.baseUrlKey, AppConfig.baseUrl)!=null){
          app = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
          api = app.getBaseApi();
          Prefs.putInt(PreferenceKeys.startKey,1);
          view.showProgress();
          disposables.add(api.login(nis, password, deviceId,"1")
              .observeOn(AndroidSchedulers.mainThread())
              .subscribeOn(Schedulers.io())
              .subscribeWith(new DisposableObserver<ModelResponLogin>() {
                @Override
                public void onNext(ModelResponLogin modelResponLogin) {
                  // loginResult is reset for each response and read in onComplete. It becomes 1
                  // when the error flag is off, data is present and the token is non-empty, in
                  // which case the token is saved to both stores. It becomes 2 when the error
                  // message equals the fixed device text ignoring case, and stays 0 otherwise.
                  loginResult = 0;
                  if(!modelResponLogin.error&&modelResponLogin.data!=null&&!modelResponLogin.data.token.equals("")){
                    loginResult = 1;
                    ModelResponLogin.setToken(EduPongoApplication.getAppComponent().getContext(),modelResponLogin.data.token);
                    Prefs.putString(PreferenceKeys.tokenKey, modelResponLogin.data.token);
                  } else if(modelResponLogin.errorMessage.equalsIgnoreCase("device_id diperlukan.")){
                    loginResult = 2;

                  }
                }
                @Override
                public void onError(Throwable e) {
                  System.out.println("eror"+e.getMessage());
                  if (e instanceof SocketTimeoutException) {
                    // A retry re-enters login with the same arguments, which shows progress again
                    // and adds a new subscription.
                    if(loginRetries<2){
                      loginRetries+=1;
                      login(nis,password,deviceId);
                    }
                    else{
                      view.showError();
                      view.showContent();
                    }
                  }
                  else{
                    // Non-timeout failures are shown as wrong credentials, and the API client is
                    // reset before the next attempt.
                    view.showContent();
                    view.showWrongCredentials();
                    app.resetBaseApi();
                  }
                  }

                @Override
                public void onComplete() {
                  // Only a result of 1 continues to the three loads. A result of 2 shows the
                  // update dialog and 0 shows the wrong-credentials message, both after resetting
                  // the client.
                  if(loginResult == 1){
                    onLoginSuccess(nis);
                  }else if(loginResult== 2){
                    view.showContent();
                    app.resetBaseApi();
                    view.showUpdateDialog();
                  }
                  else {
                    view.showContent();
                    view.showWrongCredentials();
                    app.resetBaseApi();
                  }
                }
              }));
        }
      }
  }

  /**
   * Proceeds only when all four values pass isBlank and a network connection is available;
   * otherwise it reports wrong credentials or a network error.
   */
  public void submitLogin(String schoolCode, String nis, String password, boolean addMember,String deviceId) {
    if (!EduHelper.getInstance().isBlank(schoolCode) &&
        !EduHelper.getInstance().isBlank(nis) &&
        !EduHelper.getInstance().isBlank(password)&&
        !EduHelper.getInstance().isBlank(deviceId)) {
      if (EduHelper.getInstance().isNetworkAvailable()) {
        app = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
        api = app.getBaseApi();
        app.resetBaseApi();
        // The cleaned school code is saved twice: through ModelResponLogin and under
        // schoolUserKey.
        ModelResponLogin.setUsernameSekola(EduPongoApplication.getAppComponent().getContext(),schoolCode);
        Prefs.putString(PreferenceKeys.schoolUserKey, schoolCode);
        setBaseUrl(schoolCode);
        if(Prefs.getString(PreferenceKeys.baseUrlKey, AppConfig.baseUrl).contains(schoolCode)){
          login(nis, password,deviceId);
        }

      } else {
        view.showNetworkError();
      }
    } else {
      view.showWrongCredentials();

    }
  }

  public void setBaseUrl(String schoolCode) {
        try {
          if (schoolCode.contains(".schoolapp.example/api/")) {
            Prefs.putString(PreferenceKeys.baseUrlKey, "");
            Prefs.putString(PreferenceKeys.baseUrlKey, schoolCode);
          } else {
            Prefs.putString(PreferenceKeys.baseUrlKey, "");
            Prefs.putString(PreferenceKeys.baseUrlKey, "https://" + schoolCode + ".schoolapp.example/api/");
          }} catch (NullPointerException e) {
          // A null school code ends up here before any write, so the stored URL keeps its previous
          // value; the error is logged with the first stored student's nis.
          List<LocalBio> bio = LocalBio.getAllbio();
          if (bio != null) {
            if (bio.size() > 0) {
              EduHelper.getInstance().sendLog(e.getMessage(), LocalBio.getAllbio().get(0).getNis(),"loginPresenter");
            }
          }
        }
      }
}
