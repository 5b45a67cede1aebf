/*
 * Tests LoginActivity2 through its form and LoginPresenter directly. The form tests type into the
 * fields with StartRun.signIn and then check the started intent, the shared preferences, the
 * stored models, the toast or the on-screen message. The last test attaches a recording LoginView
 * to a presenter and makes the school request fail after a delay, then checks the exact order of
 * calls. A second login follows, which must have the school stored by the time home is asked for.
 */
package com.quateren.android.view.activity.login;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.pixplicity.easyprefs.library.Prefs;
import com.quateren.android.R;
import com.quateren.android.model.ModelResponLogin;
import com.quateren.android.model.local.LocalBatas;
import com.quateren.android.model.local.LocalBio;
import com.quateren.android.model.local.LocalSekolah;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.settings.SchoolFaults;
import com.quateren.android.settings.StandIn;
import com.quateren.android.view.activity.StartRun;
import com.quateren.android.view.activity.home3.Home3Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in on LoginActivity2 against the school stand-in (school code demo).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivity2Test {

    private LoginActivity2 open() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(LoginActivity2.class, new Intent(app, LoginActivity2.class)).setup().get();
    }

    /**
     * Looks for the exact text anywhere under the main layout.
     */
    private boolean showsText(LoginActivity2 login, String text) {
        return StartRun.findText(login.findViewById(R.id.mainlayout), text) != null;
    }

    @Test
    public void rightPasswordStoresThePupilDownloadsAndOpensHome() {
        LoginActivity2 login = open();
        // the school code is typed as a parent might; the screen lower-cases it and drops the rest
        StartRun.signIn(login, " Demo ", "1001", "budi1001");
        Intent home = StartRun.nextStarted(login);

        assertEquals(Home3Activity.class.getName(), home.getComponent().getClassName());
        // The base address stored for school code demo.
        assertEquals("https://demo.schoolapp.example/api/", Prefs.getString(PreferenceKeys.baseUrlKey, ""));
        // Stored trimmed and lower-cased from " Demo ".
        assertEquals("demo", ModelResponLogin.getUsersekolah(login));
        String token = Prefs.getString(PreferenceKeys.tokenKey, "");
        assertTrue(token.length() > 0);
        // The same token is kept in preferences, in ModelResponLogin and on the stored pupil.
        assertEquals(token, ModelResponLogin.getToken(login));
        List<LocalSiswa> pupils = LocalSiswa.getAllsiswa();
        assertEquals(1, pupils.size());
        assertEquals("Budi Santoso", pupils.get(0).getName());
        // The only stored pupil is marked active with aktif "on".
        assertEquals("on", pupils.get(0).aktif);
        assertEquals(token, pupils.get(0).getToken());
        assertEquals("7A", LocalBio.getAllbio().get(0).getKelas());
        // The biodata, the tuition limit and the school are all stored once home has been started.
        assertNotNull(LocalBatas.getBatas().getSpp());
        assertEquals("SMP Demo Nusantara", LocalSekolah.getSekolah().getNamaSekolah());
    }

    @Test
    public void wrongPasswordShowsTheMessageAndNoHome() {
        LoginActivity2 login = open();
        StartRun.signIn(login, "demo", "1001", "salah");
        StartRun.await("the message", () -> showsText(login, "User Id/Kata sandi salah"));

        assertNull(shadowOf(login).getNextStartedActivity());
        // A rejected password leaves no token and keeps the form content visible.
        assertEquals("", Prefs.getString(PreferenceKeys.tokenKey, ""));
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_konten_utama).getVisibility());
    }

    @Test
    public void anEmptyFieldShowsTheMessageWithoutARequest() {
        LoginActivity2 login = open();
        StartRun.signIn(login, "demo", "1001", "");
        StartRun.await("the message", () -> showsText(login, "User Id/Kata sandi salah"));

        assertNull(shadowOf(login).getNextStartedActivity());
        // nothing was sent: the school code and its address are only stored on the way to a request
        assertEquals("", ModelResponLogin.getUsersekolah(login));
        assertEquals("", Prefs.getString(PreferenceKeys.baseUrlKey, ""));
        // No progress indicator is left showing.
        assertEquals(View.GONE, login.findViewById(R.id.login_progress).getVisibility());
    }

    @Test
    public void withoutADeviceTokenSignInShowsTheNetworkError() throws Exception {
        LoginActivity2 login = open();
        // The failing token stays installed for the click and one main-looper idle, which runs the
        // failed task's listener before close() clears the field.
        try (AutoCloseable noToken = StartRun.noDeviceToken()) {
            StartRun.signIn(login, "demo", "1001", "budi1001");
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Without a token, the network-error toast is shown and no screen opens.
        assertEquals("Mohon periksa jaringan internet anda", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The login screen as LoginPresenter sees it, writing down what it is told. */
    private static final class Screen implements LoginView {
        /**
         * Call names in order, one name for each LoginView method.
         */
        final List<String> calls = new ArrayList<>();
        boolean schoolStoredAtHome;

        public void navigateToHome() {
            calls.add("home");
            // Records whether the school was already stored at the moment home was requested.
            schoolStoredAtHome = LocalSekolah.getSekolah() != null;
        }
        public void showContent() { calls.add("content"); }
        public void showProgress() { calls.add("progress"); }
        public void showWrongCredentials() { calls.add("wrong"); }
        public void showNetworkError() { calls.add("network"); }
        public void showError() { calls.add("error"); }
        public void showUpdateDialog() { calls.add("update"); }
    }

    @Test
    public void aRefusedSchoolAfterLoginShowsTheFormAndTheNextLoginWaitsForAllThreeLoads() throws IOException {
        // Sign-in comes first through StandIn; the presenter is then attached to the recording
        // screen without any activity.
        StandIn.signIn("1001", "budi1001");
        LoginPresenter presenter = new LoginPresenter();
        Screen screen = new Screen();
        presenter.attachView(screen);
        // the school's refusal comes last, after biodata and tuition limit have counted
        try (SchoolFaults school = new SchoolFaults().answer("landing/sekolah", 200, SchoolFaults.ERROR_ANSWER)
                .delay("landing/sekolah", 1000).use()) {
            presenter.onLoginSuccess("1001");
            StartRun.await("the form again", () -> screen.calls.contains("wrong"));
        }
        // Exactly content then wrong: a refused school brings neither progress nor home.
        assertEquals("[content, wrong]", screen.calls.toString());

        // The school stored earlier is removed, so the next flag reflects only what this login
        // stored.
        LocalSekolah.deleteAllSekolah();
        // Only the delay this time, so home must wait for the slow school answer.
        try (SchoolFaults school = new SchoolFaults().delay("landing/sekolah", 1000).use()) {
            presenter.onLoginSuccess("1001");
            StartRun.await("home", () -> screen.calls.contains("home"));
        }
        assertTrue("the school is stored when home opens", screen.schoolStoredAtHome);
    }
}
