/*
 * Tests home for pupil 1001, whom each test first logs in through the login screen, leaving an
 * unlaunched Home3Activity intent in homeIntent. Each test builds home from that intent and waits
 * until the pupil's name and both lists are bound, then drives it. Counts are checked against a
 * fresh call to the base API, and faults are injected through SchoolFaults. Taps go through
 * StartRun, and started screens are taken with nextStarted() and built by hand.
 */
package com.quateren.android.view.activity.home3;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pixplicity.easyprefs.library.Prefs;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.model.ModelPenting;
import com.quateren.android.model.local.LocalConfigSpp;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.settings.SchoolFaults;
import com.quateren.android.view.activity.StartRun;
import com.quateren.android.view.activity.login.LoginActivity2;
import com.quateren.android.view.activity.mainActivity.MainActivity;
import com.quateren.android.view.widget.LogoutDialog;
import com.squareup.picasso.PicassoProvider;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home (Home3Activity with HomeFragment) after a login at the school
 * stand-in: the pupil card, tiles and important items, the bottom navigation, the settings icon,
 * the tiles' screens in MainActivity, and switching and adding a pupil.
 */
@RunWith(RobolectricTestRunner.class)
public class Home3ActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by logIn() before every test; each test builds its own home from it.
     */
    private Intent homeIntent;

    @Before
    public void logIn() {
        // Android creates Picasso's provider at start; Robolectric installs manifest providers on demand.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.quateren.android.com.squareup.picasso");
        homeIntent = StartRun.logIn(new Intent(app, LoginActivity2.class), "1001", "budi1001");
    }

    /**
     * Returns the empty string while the view is absent, so awaited conditions can compare before
     * layout.
     */
    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    private static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static Home3Activity homeOf(Intent intent, String pupil) {
        Home3Activity home = Robolectric.buildActivity(Home3Activity.class, intent).setup().get();
        awaitPupil(home, pupil);
        return home;
    }

    /**
     * Home counts as ready once the pupil's name is shown and both the tile list and the
     * important-items list have adapters.
     */
    private static void awaitPupil(Home3Activity home, String pupil) {
        StartRun.await("home with " + pupil, () -> text(home, R.id.home2_nama_siswa).equals(pupil)
                && list(home, R.id.home2_list_fitur).getAdapter() != null
                && list(home, R.id.home2_list_penting).getAdapter() != null);
    }

    private static String tagIn(androidx.fragment.app.FragmentActivity activity, int container) {
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(container);
        // The tag of the fragment now in the container, or null when the container is empty.
        return shown == null ? null : shown.getTag();
    }

    @Test
    public void homeShowsThePupilTheTilesAndTheImportantItems() {
        Home3Activity home = homeOf(homeIntent, "Budi Santoso");

        assertEquals("7A", text(home, R.id.home2_kelas));
        assertEquals("SMP Demo Nusantara", text(home, R.id.home3_toolbar_title));
        // Eight tiles, the same eight walked in eachTileOpensItsScreenInMainActivity.
        assertEquals(8, list(home, R.id.home2_list_fitur).getAdapter().getItemCount());
        assertEquals("Siswa Masuk", text(home, R.id.home2_absen_status));
        // what the school answers now (other runs may have read announcements or paid bills):
        // tuition and other fees come as one card per bill, the rest as one card each
        int cards = 0;
        String unread = null;
        // Reads the important items again with the stored token and blocks for the first answer,
        // so the expected counts follow the school's current state.
        for (ModelPenting.Data item : EduPongoApplication.from(app).getBaseApi()
                .getPenting(Prefs.getString(PreferenceKeys.tokenKey, "")).blockingFirst().data) {
            // Counting rule: an announcement item supplies the unread count, spp and lain give one
            // card per bill in item.data, presensi gives none, and any other type gives one. For
            // example, an spp item with two bills, a lain item with one and one other item make
            // four cards.
            if (item.type.equals("pengumuman")) {
                unread = item.keterangan;
            } else if (item.type.equals("spp") || item.type.equals("lain")) {
                cards += item.data.size();
            } else if (!item.type.equals("presensi")) {
                cards++;
            }
        }
        assertEquals(cards, list(home, R.id.home2_list_penting).getAdapter().getItemCount());
        // Needs an announcement item in the answer, or unread stays null; "0" reads as all read,
        // any other count as e.g. "3 Belum dibaca".
        assertEquals(unread.equals("0") ? "Telah dibaca" : unread + " Belum dibaca", text(home, R.id.home2_pengumuman_status));
        // the tuition config fetched at launch is kept with today's day of the month
        StartRun.await("the tuition config", () -> LocalConfigSpp.getConfigSPP() != null);
        // getHari() must equal today's day of the month as Calendar reads it in the default time
        // zone.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), LocalConfigSpp.getConfigSPP().getHari());
    }

    @Test
    public void aRefusedTuitionConfigAtLaunchStillShowsHome() throws IOException {
        // The tuition config request gets an error body with status 200; home must still load the
        // pupil.
        try (SchoolFaults school = new SchoolFaults().answer("spp/name", 200, SchoolFaults.ERROR_ANSWER).use()) {
            homeOf(homeIntent, "Budi Santoso");
        }
    }

    @Test
    public void aRefusedSchoolInAReloadShowsTheLogoutDialog() throws IOException {
        try (SchoolFaults school = new SchoolFaults().answer("landing/sekolah", 200, SchoolFaults.ERROR_ANSWER).use()) {
            // Only the extra differs from a normal launch; the dialog is awaited because the
            // school answer arrives after setup().
            Robolectric.buildActivity(Home3Activity.class, new Intent(homeIntent).putExtra("forcelogout", "force_logout")).setup();
            StartRun.await("the logout dialog", () -> ShadowDialog.getLatestDialog() instanceof LogoutDialog
                    && ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void aPushForAPupilNotStoredHereLeavesLaterReloadsAlone() {
        // A push aimed at NIS 999, which is not among the stored pupils.
        Intent push = new Intent(homeIntent).putExtra("tag", "pengumuman").putExtra("NIS", "999")
                .putExtra("USERNAME", "demo").putExtra("IDTERKAIT", "7");
        // an error in a callback on the main thread ends the app on a device
        List<Throwable> crashes = new ArrayList<>();
        // Errors RxJava cannot deliver go into crashes instead of the default handling, which
        // hands them to the current thread's uncaught exception handler.
        RxJavaPlugins.setErrorHandler(crashes::add);
        Home3Activity home = Robolectric.buildActivity(Home3Activity.class, push).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_help);
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_home);
        // The help and home tabs are visited first, so the home fragment is shown again before the
        // wait.
        awaitPupil(home, "Budi Santoso");

        // the pupil is picked again, which reloads the pupil's data
        home.findViewById(R.id.home2_ganti).performClick();
        // Choosing the same pupil again in the dialog takes the reload path.
        StartRun.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Budi Santoso");
        // The reload counts as done when the bottom navigation is visible again; the pupil is then
        // awaited once more.
        StartRun.await("the reload", () -> home.findViewById(R.id.bottom_navigation).getVisibility() == View.VISIBLE);
        awaitPupil(home, "Budi Santoso");
        // Reset to the default before asserting, so later tests do not report into this list.
        RxJavaPlugins.setErrorHandler(null);
        assertEquals("[]", crashes.toString());
        // No screen was started, so the push for the unknown pupil led nowhere.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void bottomNavigationAndTheSettingsIcon() {
        Home3Activity home = homeOf(homeIntent, "Budi Santoso");
        BottomNavigationView navigation = home.findViewById(R.id.bottom_navigation);

        // The chat item must show the fragment tagged biodata, with the toolbar title Biodata.
        navigation.setSelectedItemId(R.id.action_chat);
        StartRun.await("biodata", () -> "biodata".equals(tagIn(home, R.id.flContent)));
        assertEquals("Biodata", text(home, R.id.home3_toolbar_title));
        navigation.setSelectedItemId(R.id.action_help);
        StartRun.await("help", () -> "help".equals(tagIn(home, R.id.flContent)));
        navigation.setSelectedItemId(R.id.action_home);
        StartRun.await("home", () -> "home".equals(tagIn(home, R.id.flContent)));

        // The settings icon starts MainActivity with tipe setting instead of swapping a fragment.
        home.findViewById(R.id.home3_toolbar_setting).performClick();
        Intent settings = StartRun.nextStarted(home);
        assertEquals(MainActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("setting", settings.getStringExtra("tipe"));
    }

    @Test
    public void eachTileOpensItsScreenInMainActivity() {
        // Granted before the loop, so a screen that checks this permission finds it held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Home3Activity home = homeOf(homeIntent, "Budi Santoso");
        // Each row holds the tile label, the expected tipe extra and the tag of the fragment
        // MainActivity must show; e.g. Rapor sends rapor and shows dataSemester.
        String[][] tiles = {
                {"Data Presensi", "absensi", "absensi"},
                {"Jadwal Pelajaran", "penjadwalan", "penjadwalan"},
                {"Pembayaran", "pembayaran", "pembayaran"},
                {"Perizinan", "perizinan", "perizinan"},
                {"Pesan", "contact", "contact"},
                {"Rapor", "rapor", "dataSemester"},
                {"Pengumuman", "pengumuman", "listPengumuman"},
                {"Profil Sekolah", "profileSekolah", "profileSekolah"}};
        for (String[] tile : tiles) {
            StartRun.clickText(list(home, R.id.home2_list_fitur), tile[0]);
            // nextStarted() removes the intent from the queue, so each round sees only its own
            // tile's start.
            Intent screen = StartRun.nextStarted(home);
            assertEquals(tile[0], tile[1], screen.getStringExtra("tipe"));

            MainActivity main = Robolectric.buildActivity(MainActivity.class, screen).setup().get();
            StartRun.await(tile[2], () -> tile[2].equals(tagIn(main, R.id.main_container)));
            // Back must finish MainActivity with RESULT_OK.
            main.onBackPressed();
            assertTrue(tile[0], main.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        }
    }

    @Test
    public void addASecondPupilThenSwitchBack() {
        Home3Activity home = homeOf(homeIntent, "Budi Santoso");
        // The switch button opens a dialog, and its latest instance is searched for the add-pupil
        // entry.
        home.findViewById(R.id.home2_ganti).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        StartRun.clickText(choose.getWindow().getDecorView(), "Tambah Siswa");
        Intent add = StartRun.nextStarted(home);
        assertEquals(LoginActivity2.class.getName(), add.getComponent().getClassName());
        // The login intent carries addMemberKey set to ok.
        assertEquals("ok", add.getStringExtra(PreferenceKeys.addMemberKey));

        // Logging in through that intent must store a second pupil and make 1002 the active one.
        Home3Activity second = homeOf(StartRun.logIn(add, "1002", "siti1002"), "Siti Rahmawati");
        assertEquals(2, LocalSiswa.getAllsiswa().size());
        assertEquals("1002", LocalSiswa.findByaktif("on").getNis());

        second.findViewById(R.id.home2_ganti).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        StartRun.clickText(again.getWindow().getDecorView(), "Budi Santoso");
        awaitPupil(second, "Budi Santoso");
        assertEquals("1001", LocalSiswa.findByaktif("on").getNis());
        // Switching back must make 1001 active again and put its token into the shared
        // preferences.
        assertEquals(LocalSiswa.findByaktif("on").getToken(), Prefs.getString(PreferenceKeys.tokenKey, ""));
    }
}
