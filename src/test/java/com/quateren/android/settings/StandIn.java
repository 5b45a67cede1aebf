/*
 * Sets up the app's state for screen tests without going through the login screen. signIn talks to
 * the demo school through the app's own API client with blocking calls and writes what the login
 * leaves behind. await pumps Robolectric's main looper while answers arrive on other threads.
 * Tests call signIn first, then build the screen and wait with await.
 */
package com.quateren.android.settings;

import android.content.Context;
import android.os.Looper;

import com.pixplicity.easyprefs.library.Prefs;
import com.quateren.android.BaseAPI;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.model.ModelBiodataSiswa;
import com.quateren.android.model.ModelResponLogin;
import com.quateren.android.model.ModelSekolah;
import com.quateren.android.model.local.LocalSekolah;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.service.PreferenceKeys;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test help for the screens that MainActivity opens: a pupil signed in at the school stand-in (demo) the way
 * the login screen leaves it, and waiting for answers that arrive on other threads.
 */
public final class StandIn {
    /**
     * The base URL that signIn stores, both in Prefs and on each stored pupil.
     */
    public static final String BASE_URL = "https://demo.schoolapp.example/api/";

    private StandIn() {
    }

    /**
     * Logs the pupil in at the stand-in and stores the session as LoginPresenter does: token and
     * base URL in Prefs, the device id in ModelResponLogin, the pupil as the active LocalSiswa,
     * the school's name and logo in LocalSekolah.
     */
    public static String signIn(String nis, String password) {
        Context context = RuntimeEnvironment.getApplication();
        // A device starts the manifest's providers with the app; Robolectric starts none.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Prefs.putString(PreferenceKeys.baseUrlKey, BASE_URL);
        Prefs.putString(PreferenceKeys.schoolUserKey, "demo");
        // The API client is rebuilt after the base URL pref is written, so getBaseApi below uses
        // it.
        EduPongoApplication.from(context).resetBaseApi();
        BaseAPI api = EduPongoApplication.from(context).getBaseApi();
        String deviceId = "device-" + nis;
        // The device id is stored before login, and the same id is sent with it, e.g.
        // "device-1001".
        ModelResponLogin.setDeviceId(context, deviceId);
        // blockingFirst waits on the calling thread for the first answer, so the token is ready
        // for the next calls.
        ModelResponLogin login = api.login(nis, password, deviceId, "1").blockingFirst();
        String token = login.data.token;
        Prefs.putString(PreferenceKeys.tokenKey, token);
        ModelResponLogin.setToken(context, token);
        ModelBiodataSiswa.Data bio = api.getBiodataSiswa(token).blockingFirst().data.get(0);
        LocalSiswa active = LocalSiswa.findByaktif("on");
        // Any active pupil is switched off so that only the new one is "on"; signing in twice
        // leaves both pupils stored, with the last one active.
        if (active != null) {
            active.aktif = "off";
            active.save();
        }
        new LocalSiswa(bio.nama, bio.nis, bio.jenisKelamin, bio.kelas, token, bio.foto, BASE_URL, "on",
                bio.userId, "1").save();
        ModelSekolah.Data school = api.getSekolah(token).blockingFirst().data;
        // Cleared first, so only this school's row is kept.
        LocalSekolah.deleteAllSekolah();
        new LocalSekolah(school.logoSekolah, school.namaSekolah, school.alamatSekolah).save();
        return token;
    }

    /**
     * Runs the main looper until the condition holds (at most 20 s).
     */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        // Each round lets 20 ms of fake time pass on the main looper and 20 ms of real time pass
        // for network threads.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // also lets the fake clock run on, for delayed work such as layout frames
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // A last idle runs tasks posted after the condition became true, so the test sees a
        // settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        // On timeout, the message names what was awaited.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }
}
