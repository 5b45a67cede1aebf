/*
 * Runs SplashScreenActivity2 under Robolectric as the launcher would start it and checks where
 * startup routing ends: the next started activity and its extras, an update or logout dialog, or
 * an error with the progress bar hidden. Each test first prepares stored data, network state or
 * server answers with the helpers, and only then calls launch(), because setup() runs the whole
 * startup in one call. Tests whose result comes after an answer is handled poll with
 * StartRun.await. The @After step restores AppConfig.baseUrl because static fields outlive a
 * single test in the same JVM.
 */
package com.quateren.android.view.activity.splashScreen;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.pixplicity.easyprefs.library.Prefs;
import com.quateren.android.AppConfig;
import com.quateren.android.R;
import com.quateren.android.model.ModelResponLogin;
import com.quateren.android.model.local.LocalConfigSpp;
import com.quateren.android.model.local.LocalHari;
import com.quateren.android.model.local.LocalSekolah;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.model.local.LocalUpdate;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.settings.SchoolFaults;
import com.quateren.android.view.activity.StartRun;
import com.quateren.android.view.activity.home3.Home3Activity;
import com.quateren.android.view.activity.login.LoginActivity2;
import com.quateren.android.view.widget.LogoutDialog;
import com.quateren.android.view.widget.UpdateDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher activity, started as the system starts it, against the
 * school stand-in; then the branches of SplashPresenter.routeStartup.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivity2Test {

    /** The address the app starts with; SplashPresenter rewrites this static field. */
    private static final String START_BASE_URL = AppConfig.baseUrl;

    /**
     * The application of the running test, used as the context for intents and for the
     * connectivity service.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Each test is a new start of the app: static fields begin as in a new process. */
    @After
    public void endTheProcess() {
        AppConfig.baseUrl = START_BASE_URL;
    }

    /**
     * setup() runs create, start, postCreate, resume and visible in one call, so anything the
     * splash does synchronously has already happened when this returns.
     */
    private SplashScreenActivity2 launch(Intent intent) {
        return Robolectric.buildActivity(SplashScreenActivity2.class, intent).setup().get();
    }

    /**
     * An explicit class with MAIN and LAUNCHER, as a home-screen tap sends it; the notification
     * test adds its extras to this same intent.
     */
    private Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashScreenActivity2.class);
    }

    /**
     * Later tests read the result back with LocalSiswa.findByaktif("on"), so after this call an
     * active pupil is stored before the launch.
     */
    private void loggedIn() {
        StartRun.logIn(new Intent(app, LoginActivity2.class), "1001", "budi1001");
    }

    /** An earlier start already ran the one-time step of activateStoredStudent (it sets firstKey to 18). */
    private void startedBefore() {
        Prefs.putInt(PreferenceKeys.firstKey, 18);
    }

    private void offline() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active NetworkInfo, the shadowed manager reports no connection; tests call this
        // when the launch should rely on stored data.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    @Test
    public void firstStartWithNothingStoredOpensLogin() {
        // Nothing is stored before this launch, so the first activity it starts must be the login
        // screen.
        Intent next = StartRun.nextStarted(launch(launcherIntent()));
        assertEquals(LoginActivity2.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void restartWithAStoredPupilChecksTheVersionLoadsAndOpensHome() {
        loggedIn();
        // This is null before the launch, so the SPP config checked below can only come from this
        // launch's downloads.
        assertNull(LocalConfigSpp.getConfigSPP());

        Intent next = StartRun.nextStarted(launch(launcherIntent()));

        assertEquals(Home3Activity.class.getName(), next.getComponent().getClassName());
        // The launcher intent carries no extras, and none are added on the way to home.
        assertNull(next.getExtras());
        // the version answer of the stand-in was kept, and the startup downloads ran
        assertEquals(1, LocalUpdate.latestUpdate().getKodeversi());
        assertEquals("SPP", LocalConfigSpp.getConfigSPP().getNama());
        assertEquals("SMP Demo Nusantara", LocalSekolah.getSekolah().getNamaSekolah());
        // After a first start, the one-time step has left firstKey at 18, the same value
        // startedBefore() writes.
        assertEquals(18, Prefs.getInt(PreferenceKeys.firstKey, 0));
    }

    @Test
    public void aStoredNewerVersionOpensTheUpdateDialog() {
        loggedIn();
        // A stored record with version code 2, above the 1 that a normal start keeps, is what
        // makes the splash offer an update.
        new LocalUpdate(2, "2.0", false, 1).save();
        offline();

        SplashScreenActivity2 splash = launch(launcherIntent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDialog);
        assertTrue(dialog.isShowing());
        // While the dialog is open, nothing is started: routing waits for the user's choice.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // "later" carries on with the stored pupil
        dialog.findViewById(R.id.dupdate_submit_no).performClick();
        Intent next = StartRun.nextStarted(splash);
        assertEquals(Home3Activity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aNotificationTapGoesHomeWithItsExtras() {
        loggedIn();
        offline();
        // These are the extras a notification tap carries; the checks below expect them copied
        // onto the home intent.
        Intent tap = launcherIntent().putExtra("tag", "pengumuman").putExtra("NIS", "501")
                .putExtra("USERNAME", "demo").putExtra("IDTERKAIT", "7").putExtra("IDGROUP", "0");

        Intent next = StartRun.nextStarted(launch(tap));

        assertEquals(Home3Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("pengumuman", next.getStringExtra("tag"));
        assertEquals("501", next.getStringExtra("NIS"));
        assertEquals("7", next.getStringExtra("IDTERKAIT"));
    }

    @Test
    public void aLostTokenIsRestoredFromTheActivePupil() {
        loggedIn();
        // The token is read before it is wiped, so it can be compared with what the launch
        // restores.
        String token = LocalSiswa.findByaktif("on").getToken();
        ModelResponLogin.removeToken(app);
        // Both copies of the token are now empty, and startedBefore() keeps the one-time step from
        // running, so the restored value can only come from the active pupil record.
        Prefs.putString(PreferenceKeys.tokenKey, "");
        startedBefore();
        offline();

        Intent next = StartRun.nextStarted(launch(launcherIntent()));

        assertEquals(Home3Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(token, Prefs.getString(PreferenceKeys.tokenKey, ""));
        assertEquals(token, ModelResponLogin.getToken(app));
    }

    @Test
    public void storedPupilsWithoutASchoolGoToLogin() {
        loggedIn();
        // Only the stored school is removed; the pupils stay, as the last assertion checks, so
        // login is reached without deleting them.
        ModelResponLogin.removeUserSekolha(app);
        startedBefore();
        offline();

        Intent next = StartRun.nextStarted(launch(launcherIntent()));

        assertEquals(LoginActivity2.class.getName(), next.getComponent().getClassName());
        assertFalse(LocalSiswa.getAllsiswa().isEmpty());
    }

    @Test
    public void withoutADeviceTokenTheRestartStillOpensHome() throws Exception {
        loggedIn();
        // The try block limits the missing device token to this launch, and closing the resource
        // ends that state.
        try (AutoCloseable noToken = StartRun.noDeviceToken()) {
            Intent next = StartRun.nextStarted(launch(launcherIntent()));
            assertEquals(Home3Activity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void aSchoolThatRefusesTheSchoolDownloadGetsTheLogoutDialog() throws IOException {
        loggedIn();
        startedBefore();
        LocalHari.deleteAllHari();
        // The "landing/sekolah" request is answered with status 200 and SchoolFaults.ERROR_ANSWER
        // as its body; leaving the try block ends that setup.
        try (SchoolFaults school = new SchoolFaults().answer("landing/sekolah", 200, SchoolFaults.ERROR_ANSWER).use()) {
            SplashScreenActivity2 splash = launch(launcherIntent());
            // The dialog appears only once the school answer is handled, after launch() returns,
            // so the test polls for it.
            StartRun.await("the logout dialog", () -> ShadowDialog.getLatestDialog() instanceof LogoutDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(splash).getNextStartedActivity());
        }
    }

    @Test
    public void aServerErrorOnTheBiodataShowsTheErrorAndEndsTheProgress() throws IOException {
        loggedIn();
        startedBefore();
        LocalSiswa active = LocalSiswa.findByaktif("on");
        // The active pupil is saved with an empty userId before the launch that meets the 500
        // answer for "biodata".
        active.userId = "";
        active.save();
        try (SchoolFaults school = new SchoolFaults().answer("biodata", 500, "").use()) {
            SplashScreenActivity2 splash = launch(launcherIntent());
            // Polls until the text "Terjadi Kesalahan" appears anywhere in the window's view tree.
            StartRun.await("the error", () -> StartRun.findText(splash.getWindow().getDecorView(), "Terjadi Kesalahan") != null);
            // After the error, the progress bar must be GONE and no activity may have been
            // started.
            assertEquals(View.GONE, splash.findViewById(R.id.spalsh_progressbar).getVisibility());
            assertNull(shadowOf(splash).getNextStartedActivity());
        }
    }
}
