/*
 * Runs the startup screen: it gets a SplashPresenter through Dagger, starts it on every resume,
 * and carries out what the presenter asks for. The presenter can open login or home, fetch and
 * send the push token, or show dialogs, errors and progress. BaseActivity's onCreate calls
 * setupView, which injects first so attachPresenter and bindViews have a presenter and a layout to
 * work with. onPostResume then calls loadAppInfo, which passes the launch intent and the app
 * version to startSplash. The intent kept there is reused when the update dialog is declined, and
 * onDestroy detaches the presenter.
 */
package com.quateren.android.view.activity.splashScreen;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pixplicity.easyprefs.library.Prefs;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.di.component.DaggerActivityComponent;
import com.quateren.android.di.ActivityModule;
import com.quateren.android.model.ModelResponLogin;
import com.quateren.android.model.local.LocalBio;
import com.quateren.android.model.local.LocalUpdate;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.activity.home3.Home3Activity;
import com.quateren.android.view.activity.login.LoginActivity2;
import com.quateren.android.view.base.BaseActivity;
import com.quateren.android.view.widget.EduHelper;
import com.quateren.android.view.widget.LogoutDialog;
import com.quateren.android.view.widget.UpdateDialog;

import java.util.List;

import javax.inject.Inject;

public class SplashScreenActivity2 extends BaseActivity implements SplashScreenView {

    /**
     * Launch intent as last read by loadAppInfo; the update dialog's "no" choice hands it to
     * routeStartup.
     */
    Intent intent;
    ProgressBar progressBar;
    /**
     * Filled from PackageInfo on each resume; if the package lookup fails they keep their previous
     * values, which are null and 0 before the first success.
     */
    String versionName;
    int versionCode;
    ConstraintLayout splashLayout;
    FrameLayout notFoundLayout;
    @Inject
    SplashPresenter presenter;

    private void bindViews() {
        progressBar = findViewById(R.id.spalsh_progressbar);
        splashLayout = findViewById(R.id.splash_activity);
        notFoundLayout = findViewById(R.id.not_found);
        notFoundLayout.setVisibility(View.GONE);
    }

    /**
     * Runs from every onPostResume, so startSplash is called again each time the activity comes
     * back to the foreground, not only on first launch.
     */
    private void loadAppInfo() {
        intent = getIntent();
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Any exception from startSplash stops here; its message is logged with the first stored
        // LocalBio's NIS, and only when at least one bio row exists, otherwise it is dropped
        // silently.
        try {
            presenter.startSplash(intent, this, versionName, versionCode);
        } catch (Exception e) {
            List<LocalBio> bio;
            bio = LocalBio.getAllbio();
            if (bio != null && bio.size() > 0)
                EduHelper.getInstance().sendLog(e.getMessage(), bio.get(0).getNis(), "Splash awal");
        }
    }

    public void attachPresenter() {
        presenter.attachView(this);
    }

    public void detachPresenter() {
        presenter.detachView();
    }

    @Override
    public void fetchDeviceToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                // Without a token (offline, or no play services) the device update is skipped and
                // its startup step counts at once.
                if (!task.isSuccessful()) {
                    presenter.skipDeviceUpdate();
                    return;
                }
                String deviceId = task.getResult();
                // The token is stored first and read back, so sendDeviceUpdate receives whatever
                // ModelResponLogin now holds as the device id.
                ModelResponLogin.setDeviceId(SplashScreenActivity2.this, deviceId);
                presenter.sendDeviceUpdate(ModelResponLogin.getDeviceId(SplashScreenActivity2.this));
            }
        });
    }

    @Override
    public void openLoginScreen() {
        Intent intent = new Intent(this, LoginActivity2.class);
        startActivity(intent);
    }

    @Override
    public void openHomeScreen() {
        Intent intent = new Intent(this, Home3Activity.class);
        startActivity(intent);
    }

    @Override
    public void showServerError() {
        // Language 1 gives English text; 0, the default when unset, and every other value give
        // Indonesian. showNetworkError and showGenericError follow the same rule.
        final int language = Prefs.getInt(PreferenceKeys.languageKey, 0);
        EduHelper.getInstance().showSnackbar(splashLayout, language == 1 ? "There is an error" : "Terjadi Kesalahan").show();
    }

    @Override
    public void showLogoutDialog(String username) {
        LogoutDialog dialog = new LogoutDialog(this, "logout", username);
        // Not cancelable, so back presses and outside taps do not dismiss it; every confirm option
        // leads to openActiveStudent, and the option string is not read.
        dialog.setCancelable(false);
        dialog.show();
        dialog.setConfirmListener(new LogoutDialog.ConfirmListener() {
            @Override
            public void onConfirm(String option) {
                presenter.openActiveStudent(SplashScreenActivity2.this);
            }
        });
    }

    @Override
    public void showNetworkError() {
        final int language = Prefs.getInt(PreferenceKeys.languageKey, 0);
        EduHelper.getInstance().makeToast(this, language == 1 ? "Please check your connection" : "Periksa kembali jaringan internet Anda ").show();
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }


    @Override
    public void showGenericError() {
        final int language = Prefs.getInt(PreferenceKeys.languageKey, 0);
        EduHelper.getInstance().showSnackbar(splashLayout, language == 1 ? "There is an error" : "Terjadi Kesalahan").show();
    }

    @Override
    public void openHomeWithData(String tag, String nis, String username, String idTerkait, String idGroup) {
        // The extra keys are fixed strings, so the screen that reads them must use exactly tag,
        // NIS, USERNAME, IDTERKAIT and IDGROUP.
        Intent intent = new Intent(SplashScreenActivity2.this, Home3Activity.class);
        intent.putExtra("tag", tag);
        intent.putExtra("NIS", nis);
        intent.putExtra("USERNAME", username);
        intent.putExtra("IDTERKAIT", idTerkait);
        intent.putExtra("IDGROUP", idGroup);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the attachView pairing made in setupView.
        detachPresenter();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        loadAppInfo();
    }

    @Override
    public void showUpdateDialog(boolean isForce) {
        final UpdateDialog dialog = new UpdateDialog(this, isForce);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setListener(new UpdateDialog.OnUpdateChoiceListener() {
            @Override
            public void onUpdateChoice(String option) {
                // "ok" and "update" open the app's store listing and delete the saved
                // latest-update record; "no" resumes routing with the saved launch intent; any
                // other option does nothing here.
                if (option.equals("ok") || option.equals("update")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.quateren.android&hl=in")));
                    LocalUpdate.deleteLatesUpdate();
                } else if (option.equals("no"))
                    presenter.routeStartup(intent, SplashScreenActivity2.this);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash_screen;
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        // Order matters: injection sets presenter, attachPresenter uses it, and bindViews fills
        // the views that callbacks such as hideProgress touch, so activateStoredStudent runs with
        // everything ready.
        injectDependencies();
        attachPresenter();
        bindViews();
        presenter.activateStoredStudent();
    }

    public void injectDependencies() {
        // Builds an ActivityComponent on the application's AppComponent with this activity as the
        // module argument, then fills the @Inject presenter field.
        DaggerActivityComponent.builder()
                .appComponent(EduPongoApplication.getAppComponent())
                .activityModule(new ActivityModule(this))
                .build()
                .injectSplashScreenActivity2(this);
    }
}
