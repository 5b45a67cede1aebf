/*
 * Tests the settings screen by opening MainActivity with tipe "setting" after StandIn has signed
 * one or two pupils in at the demo school. It covers the list and the about page, logging out to
 * the next stored pupil, two ways a logout can fail, and the English texts. Dialogs and toasts are
 * read through Robolectric's shadows, and every wait goes through StandIn.await, which pumps the
 * main looper.
 */
package com.quateren.android.settings;

import android.app.Application;
import com.quateren.android.view.activity.StartRun;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pixplicity.easyprefs.library.Prefs;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.activity.home3.Home3Activity;
import com.quateren.android.view.activity.mainActivity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings opened from MainActivity (tipe "setting") against the school stand-in:
 * the list and about, logout to the next stored pupil, a failed logout, and the English texts.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private MainActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("tipe", "setting")).setup().get();
        RecyclerView list = activity.findViewById(R.id.setting_list);
        // The list fills in asynchronously; the wait ends only when the about entry is there, so
        // clicks by text can follow.
        StandIn.await("the settings", () -> list.getAdapter() != null && StartRun.findText(list, "Tentang Aplikasi") != null);
        return activity;
    }

    @Test
    public void listAndAboutWithTheVersion() {
        StandIn.signIn("1001", "budi1001");
        MainActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.setting_list);
        // Four entries in all, three of which the loop finds by text.
        assertEquals(4, list.getAdapter().getItemCount());
        for (String entry : new String[]{"Akun", "Log out", "Tentang"}) {
            assertTrue(entry, StartRun.findText(list, entry) != null);
        }
        StartRun.clickText(list, "Tentang Aplikasi");
        // Clicking the entry swaps in the about page, so the version view exists only after this
        // wait.
        StandIn.await("about", () -> activity.findViewById(R.id.about_versi) != null);
        assertEquals("version 1.0", ((TextView) activity.findViewById(R.id.about_versi)).getText().toString());
    }

    @Test
    public void logoutRemovesThePupilAndOpensTheNextStoredOne() {
        String first = StandIn.signIn("1001", "budi1001");
        // The second sign-in leaves 1002 active, so the logout below removes that pupil.
        String second = StandIn.signIn("1002", "siti1002");
        MainActivity activity = open();
        StartRun.clickText(activity.findViewById(R.id.setting_list), "Log out");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirms in the dialog; the logout then runs against the school.
        confirm.findViewById(R.id.dkonfirmasi_ya).performClick();

        StandIn.await("the next pupil's home", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Home3Activity.class.getName(), next.getComponent().getClassName());
        // Only 1001 is left, and its token has become the current one.
        List<LocalSiswa> stored = LocalSiswa.getAllsiswa();
        assertEquals(1, stored.size());
        assertEquals("1001", stored.get(0).getNis());
        assertEquals(first, Prefs.getString(PreferenceKeys.tokenKey, ""));
        // the school no longer knows the logged-out session
        assertTrue(EduPongoApplication.from(activity).getBaseApi().getBiodataSiswa(second).blockingFirst().error);
    }

    @Test
    public void failedLogoutClosesTheProgressDialog() throws IOException {
        StandIn.signIn("1001", "budi1001");
        String token = Prefs.getString(PreferenceKeys.tokenKey, "");
        // the school no longer knows the session
        Prefs.putString(PreferenceKeys.tokenKey, "no-longer-valid");
        logOutAndSeeItFail(open());
        // the request itself fails
        Prefs.putString(PreferenceKeys.tokenKey, token);
        // Fails on the request itself: SchoolFaults answers logout with 500 and an empty body, and
        // try-with-resources stops the server afterwards.
        try (SchoolFaults school = new SchoolFaults().answer("logout", 500, "").use()) {
            logOutAndSeeItFail(open());
        }
        // Neither failure removed the stored pupil.
        assertEquals(1, LocalSiswa.getAllsiswa().size());
    }

    private void logOutAndSeeItFail(MainActivity activity) {
        // Cleared so that a toast from the earlier attempt cannot satisfy the wait.
        ShadowToast.reset();
        StartRun.clickText(activity.findViewById(R.id.setting_list), "Log out");
        ShadowDialog.getLatestDialog().findViewById(R.id.dkonfirmasi_ya).performClick();
        // After the confirm click, the latest dialog is the progress dialog, taken here before the
        // failure closes it.
        Dialog progress = ShadowDialog.getLatestDialog();
        StandIn.await("the failure toast", () -> "gagal".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
    }

    @Test
    public void englishSettingChangesTheTexts() {
        StandIn.signIn("1001", "budi1001");
        // Language 1 is English; it is set before open(), so the screen is built with it.
        Prefs.putInt(PreferenceKeys.languageKey, 1);
        MainActivity activity = open();
        StartRun.clickText(activity.findViewById(R.id.setting_list), "Log out");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Log out of this student's account?",
                ((TextView) confirm.findViewById(R.id.dkonfirmasi_isi)).getText().toString());
        // Declining closes the dialog and removes nothing.
        confirm.findViewById(R.id.dkonfirmasi_tidak).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(1, LocalSiswa.getAllsiswa().size());
    }
}
