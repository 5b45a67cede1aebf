package com.quateren.android.view.activity.login;

import com.quateren.android.ApiConfig;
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
import com.quateren.android.service.Constants;
import com.quateren.android.view.widget.UiUtils;

import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

/**
 * Login flow. It builds the base URL from the school code, logs in, then starts three follow-up
 * loads. Home opens once all three count as done.
 */
public class LoginPresenter {

  private LoginView view;

  @Inject
  public LoginPresenter() {
  }

  private d.a.y.a_2 disposables;
  private BaseAPI api;
  private EduPongoApplication app;
  /**
   * Never reset, so it accumulates across all login attempts handled by this presenter instance.
   */
  private int completedSteps = 0;
  private Calendar calendar;
  /**
   * Must equal the number of loads started in onLoginSuccess.
   */
  private int totalSteps = 3; // batas spp | biodata siswa | sekolah
  /**
   * Incremented only on SocketTimeoutException and never reset within this instance.
   */
  private int loginRetries,biodataRetries,batasRetries;
  // 0 = failed, 1 = success, 2 = device id required
  private int loginResult = 0;
  private int schoolRetries = 0;

  /**
   * Must be called before any request, because disposables stays null until then. Each attach gets
   * a fresh composite.
   */
  public void attachView(LoginView view) {
    this.view = view;
    disposables = new d.a.y.a_2();
  }

  public void detachView() {
    this.view = null;
    // Disposes every request still running, so their callbacks do not touch the null view.
    disposables.d();
  }

  public void onLoginSuccess(String nis) {
    // The three loads run concurrently and may finish in any order. Only the shared counter
    // decides when home opens.
    loadBatasSpp();
    loadBiodata(nis);
    loadSchool();
    if(LocalConfigSpp.getConfigSPP()!=null)LocalConfigSpp.deleteConfigSPP();
  }

  /**
   * Navigates once completedSteps reaches totalSteps (3).
   */
  public void onStepDone() {
    if (completedSteps >= totalSteps)
      view.navigateToHome();
  }

  private void loadSchool() {
    calendar = Calendar.getInstance();
    // Day of month, 1 to 31, at request time. It is saved alongside the school record in
    // LocalHari.
    int hariDownload= calendar.get(Calendar.DAY_OF_MONTH);
    app = EduPongoApplication.get(EduPongoApplication.getAppComponent().getContext());
    api = app.getApi();
    disposables.c(api.getSekolah(c.b.a.a.a_2.e(Constants.TOKEN, ""))
        .observeOn(d.a.x.b.a_2.a())
        .subscribeOn(d.a.f0.a_2.b())
        .subscribeWith(new d.a.d0.c_2<ModelSekolah>() {
          @Override
          public void onNext(ModelSekolah modelSekolah) {
            // The school and LocalHari rows are replaced only on a non-error response with data.
            // Otherwise the whole composite is disposed, which also stops the other loads.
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
              disposables.d();
              try{
                disposables.d();
              }catch(NullPointerException e){
                List<LocalBio> bio = LocalBio.getAllbio();
                if (bio != null) {
                  if (bio.size() > 0) {
                    UiUtils.getInstance().logError(e.getMessage(), bio.get(0).getNis(), "HomeFragment");
                  }
                }
              }

            }
          }

          @Override
          public void onError(Throwable e) {
            if (e instanceof SocketTimeoutException) {

              // Retries only while schoolRetries is 0 or 1 and the network is up, giving at most
              // two retries. After that the step is still counted, so home can be reached.
              if (schoolRetries <= 1 && UiUtils.getInstance().isNetworkAvailable()) {

                loadSchool();
                schoolRetries++;
              }
              else {


                completedSteps+=1;
                onStepDone();
              }
            } else {
              // Non-timeout errors also count the school step as done.
              completedSteps+=1;
              onStepDone();

            }

          }

          @Override
          public void onComplete() {
            // The step counts only if a LocalSekolah row exists, whether saved now or earlier.
            if(LocalSekolah.getSekolah()!=null){
              completedSteps+=1;
              onStepDone();
            }
            else{
              UiUtils.getInstance().makeToast(EduPongoApplication.getAppComponent().getContext(),"kososng saat lgon").show();
            }
          }
        }));
  }

  public void loadBatasSpp() {
    app = EduPongoApplication.get(EduPongoApplication.getAppComponent().getContext());
    api = app.getApi();
    disposables.c(api.getBatasSPP(c.b.a.a.a_2.e(Constants.TOKEN, ""))
        .observeOn(d.a.x.b.a_2.a())
        .subscribeOn(d.a.f0.a_2.b())
        .subscribeWith(new d.a.d0.c_2<ModelBatasSPP>() {
          @Override
          public void onNext(ModelBatasSPP modelBatasSPP) {
            if(!modelBatasSPP.error&&modelBatasSPP.data!=null){
              System.out.println("??? batas onnext dalem");
              // Keeps at most one stored batas record.
              if(LocalBatas.getBatas()!=null)LocalBatas.deleteAllbatas();
              LocalBatas batas = new LocalBatas(modelBatasSPP.data.spp,modelBatasSPP.data.batasSppTgl
                  ,modelBatasSPP.data.keringananSpp,modelBatasSPP.data.keringananBulan);
              batas.save();
            }
          }

          @Override
          public void onError(Throwable e) {
            if(e instanceof SocketTimeoutException){
            // Up to two retries on timeout. After that an error is shown and this step is never
            // counted, so home does not open.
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
            // The step counts only if a batas row exists, whether saved now or earlier.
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

  public void loadBiodata(final String nis) {
    app = EduPongoApplication.get(EduPongoApplication.getAppComponent().getContext());
    api = app.getApi();
    disposables.c(api.getBiodataSiswa(c.b.a.a.a_2.e(Constants.TOKEN, ""))

        .observeOn(d.a.x.b.a_2.a())
        .subscribeOn(d.a.f0.a_2.b())
        .subscribeWith(new d.a.d0.c_2<ModelBiodataSiswa>() {
          @Override
          public void onNext(ModelBiodataSiswa modelBiodataSiswa) {
            // Only the first element of data is read, so a non-error response must carry at least
            // one entry.
            if(!modelBiodataSiswa.error&&modelBiodataSiswa.data!=null){
              LocalSiswa sis;
              // With no stored students, the new one is created as active. Otherwise the active
              // one is switched off. A stored row matching userId and base URL is reactivated,
              // then one matching NIS and base URL; failing both, a new active row is created.
              if(LocalSiswa.getAllsiswa()==null||!(LocalSiswa.getAllsiswa().size()>=1)){
                sis= new LocalSiswa(modelBiodataSiswa.data.get(0).nama, modelBiodataSiswa.data.get(0).nis, modelBiodataSiswa.data.get(0).jenisKelamin,
                    modelBiodataSiswa.data.get(0).kelas, c.b.a.a.a_2.e(Constants.TOKEN, ""),
                    modelBiodataSiswa.data.get(0).foto, c.b.a.a.a_2.e(Constants.BASE_URL, ApiConfig.DEFAULT_BASE_URL),
                    "on",modelBiodataSiswa.data.get(0).userId,"1");
                sis.save();
              } else{
                // Requires an active row whenever any LocalSiswa rows exist.
                LocalSiswa current = LocalSiswa.findByaktif("on");
                current.aktif="off";
                current.save();
                LocalSiswa lastlogin = LocalSiswa.findByuserIdAndBaseUrl(modelBiodataSiswa.data.get(0).userId,c.b.a.a.a_2.e(Constants.BASE_URL,ApiConfig.DEFAULT_BASE_URL));
                if(lastlogin!=null){
                  lastlogin.aktif="on";
                  lastlogin.save();
                }else{
                  lastlogin = LocalSiswa.findBynimAndBaseUrl(modelBiodataSiswa.data.get(0).nis,c.b.a.a.a_2.e(Constants.BASE_URL,ApiConfig.DEFAULT_BASE_URL));
                  if(lastlogin==null){
                    sis= new LocalSiswa(modelBiodataSiswa.data.get(0).nama, modelBiodataSiswa.data.get(0).nis, modelBiodataSiswa.data.get(0).jenisKelamin,
                        modelBiodataSiswa.data.get(0).kelas, c.b.a.a.a_2.e(Constants.TOKEN, ""),
                        modelBiodataSiswa.data.get(0).foto, c.b.a.a.a_2.e(Constants.BASE_URL, ApiConfig.DEFAULT_BASE_URL),
                        "on",modelBiodataSiswa.data.get(0).userId,"1");
                    sis.save();
                  }else{
                    lastlogin.aktif="on";
                    // A row matched by NIS takes the server's userId, so later logins match on
                    // userId.
                    lastlogin.userId=modelBiodataSiswa.data.get(0).userId;
                    lastlogin.save();
                  }
                }
              }
              // Cached data from the previous account is cleared before the new bio is saved.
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

  public void login(final String nis, final String password,final String deviceId) {
      // A null or empty deviceId, or a null base URL, ends here with no view update.
      if (deviceId != null&&(!deviceId.equals(""))){
        if(c.b.a.a.a_2.e(Constants.BASE_URL, ApiConfig.DEFAULT_BASE_URL)!=null){
          app = EduPongoApplication.get(EduPongoApplication.getAppComponent().getContext());
          api = app.getApi();
          c.b.a.a.a_2.h(Constants.LOGIN_FLAG,1);
          view.showProgress();
          disposables.c(api.login(nis, password, deviceId,"1")
              .observeOn(d.a.x.b.a_2.a())
              .subscribeOn(d.a.f0.a_2.b())
              .subscribeWith(new d.a.d0.c_2<ModelResponLogin>() {
                @Override
                public void onNext(ModelResponLogin modelResponLogin) {
                  loginResult = 0;
                  // Success needs error false, data present and a non-empty token. The token is
                  // then stored in two places.
                  if(!modelResponLogin.error&&modelResponLogin.data!=null&&!modelResponLogin.data.token.equals("")){
                    loginResult = 1;
                    ModelResponLogin.setToken(EduPongoApplication.getAppComponent().getContext(),modelResponLogin.data.token);
                    c.b.a.a.a_2.i(Constants.TOKEN, modelResponLogin.data.token);
                  } else if(modelResponLogin.errorMessage.equalsIgnoreCase("device_id diperlukan.")){
                    loginResult = 2;

                  }
                }
                @Override
                public void onError(Throwable e) {
                  System.out.println("eror"+e.getMessage());
                  if (e instanceof SocketTimeoutException) {
                    // Up to two retries on timeout, then a generic error.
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
                    view.showContent();
                    view.showWrongCredentials();
                    app.resetApi();
                  }
                  }

                @Override
                public void onComplete() {
                  // Decided by the loginResult left by onNext. 1 continues to the follow-up loads,
                  // 2 shows the update dialog, anything else wrong credentials.
                  if(loginResult == 1){
                    UiUtils.getInstance().onLoggedIn();
                    onLoginSuccess(nis);
                  }else if(loginResult== 2){
                    view.showContent();
                    app.resetApi();
                    view.showUpdateDialog();
                  }
                  else {
                    view.showContent();
                    view.showWrongCredentials();
                    app.resetApi();
                  }
                }
              }));
        }
      }
  }

  /**
   * Empty fields or an empty device token show wrong credentials without any request.
   */
  public void submitLogin(String schoolCode, String nis, String password, boolean hasToken,String deviceId) {
    if (!UiUtils.getInstance().isEmpty(schoolCode) &&
        !UiUtils.getInstance().isEmpty(nis) &&
        !UiUtils.getInstance().isEmpty(password)&&
        !UiUtils.getInstance().isEmpty(deviceId)) {
      if (UiUtils.getInstance().isNetworkAvailable()) {
        app = EduPongoApplication.get(EduPongoApplication.getAppComponent().getContext());
        api = app.getApi();
        // The API client is reset before the base URL is rewritten from the school code.
        app.resetApi();
        ModelResponLogin.setUsernameSekola(EduPongoApplication.getAppComponent().getContext(),schoolCode);
        c.b.a.a.a_2.i(Constants.SCHOOL_USERNAME, schoolCode);
        setBaseUrl(schoolCode);
        // Login proceeds only if the stored base URL now contains the code. With a plain code such
        // as "abc", the built URL always does.
        if(c.b.a.a.a_2.e(Constants.BASE_URL, ApiConfig.DEFAULT_BASE_URL).contains(schoolCode)){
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
          if (schoolCode.contains(".schoolportal.example/api/")) {
            c.b.a.a.a_2.i(Constants.BASE_URL, "");
            c.b.a.a.a_2.i(Constants.BASE_URL, schoolCode);
          } else {
            c.b.a.a.a_2.i(Constants.BASE_URL, "");
            c.b.a.a.a_2.i(Constants.BASE_URL, "https://" + schoolCode + ".schoolportal.example/api/");
          }} catch (NullPointerException e) {
          List<LocalBio> bio = LocalBio.getAllbio();
          if (bio != null) {
            if (bio.size() > 0) {
              UiUtils.getInstance().logError(e.getMessage(), LocalBio.getAllbio().get(0).getNis(),"loginPresenter");
            }
          }
        }
      }
}
