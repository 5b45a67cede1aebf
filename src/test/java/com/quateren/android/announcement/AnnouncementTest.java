/*
 * Drives MainActivity's announcement list end to end. Each test logs in with StartRun.logIn and
 * opens MainActivity with tipe "pengumuman". It finds the AnnouncementFragment by its tag and
 * polls with StartRun.await until a ten-row page is loaded. The assertions then read the
 * LocalPengumuman cache, the adapter count, whether the list or the empty layout is visible, the
 * latest toast, the detail fragment and the notification counter in Prefs. Failures come from a
 * null active network, a base URL that cannot be reached, or SchoolFaults overriding one path's
 * answer.
 */
package com.quateren.android.announcement;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pixplicity.easyprefs.library.Prefs;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.announcementdetail.AnnouncementDetailFragment;
import com.quateren.android.model.local.LocalPengumuman;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.settings.SchoolFaults;
import com.quateren.android.view.activity.StartRun;
import com.quateren.android.view.activity.login.LoginActivity2;
import com.quateren.android.view.activity.mainActivity.MainActivity;
import com.quateren.android.view.widget.LogoutDialog;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The announcement list (MainActivity tipe "pengumuman") against the school
 * stand-in, pupil 1001, whose school has 12 announcements (pages of 10, newest first).
 */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Android creates Picasso's provider at start; Robolectric installs manifest providers on demand. */
    @Before
    public void picasso() throws ReflectiveOperationException {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.quateren.android.com.squareup.picasso");
        // LocalBroadcastManager outlives Robolectric's per-test application: lists left open by
        // earlier tests would also take this test's broadcasts.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Clearing the static singleton makes the next getInstance build a fresh manager that has
        // no receivers from earlier tests.
        instance.set(null, null);
    }

    private MainActivity open() {
        // Logs in as pupil 1001 before the activity exists. setup() then takes MainActivity
        // through create, start, resume and visible.
        StartRun.logIn(new Intent(app, LoginActivity2.class), "1001", "budi1001");
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("tipe", "pengumuman")).setup().get();
    }

    private static AnnouncementFragment list(MainActivity activity) {
        // Returns null if no fragment was added under "listPengumuman"; callers then fail on first
        // use.
        return (AnnouncementFragment) activity.getSupportFragmentManager().findFragmentByTag("listPengumuman");
    }

    /**
     * Keeps the order getPEngumuman returns, because the tests compare whole lists and sublists,
     * not sets.
     */
    private static List<String> cachedIds() {
        List<String> ids = new ArrayList<>();
        for (LocalPengumuman p : LocalPengumuman.getPEngumuman()) {
            ids.add(p.getIdPengumuman());
        }
        return ids;
    }

    private void goOffline() {
        // With no active NetworkInfo, ConnectivityManager reports no connection to anything that
        // asks.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static View detail(FragmentManager fm) {
        AnnouncementDetailFragment detail = (AnnouncementDetailFragment) fm.findFragmentByTag("detailPengumuman");
        // Null both before the detail fragment is added and before its view exists, so awaits can
        // poll it.
        return detail == null ? null : detail.getView();
    }

    /**
     * Calls the OnRefreshListener the fragment registered, read from the private mListener field,
     * instead of simulating a swipe. It throws NullPointerException if no listener was set.
     */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void firstPageFromTheSchoolAndATappedOneOpensReadWithTheBadgeDown() {
        MainActivity activity = open();
        AnnouncementFragment fragment = list(activity);
        StartRun.await("the first page", () -> fragment.adapter != null && fragment.adapter.getItemCount() == 10);
        List<LocalPengumuman> shown = LocalPengumuman.getPEngumuman();
        // The cache lists newest first, so index 0 is the newest announcement of the first page.
        assertEquals("Libur rapat guru", shown.get(0).getJudul());
        assertEquals(View.VISIBLE, fragment.announcementList.getVisibility());
        assertEquals(View.GONE, fragment.emptyLayout.getVisibility());

        // One the school already counts as read (opening a detail marks it read at the school too,
        // which other screens count), cached here as unread the way it was fetched before.
        int read = 0;
        while (!shown.get(read).getBaca().equals("1")) read++;
        // Found by the scan above, which throws IndexOutOfBoundsException if no cached row has
        // baca "1".
        final int position = read;
        LocalPengumuman tapped = shown.get(position);
        // Resetting baca to "0" and saving gives the tap an unread row to mark, without touching
        // the school's own count.
        tapped.baca = "0";
        tapped.save();
        Prefs.putInt(PreferenceKeys.keyNotifKey, 3);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the row
        // is scrolled into view and awaited before it is clicked.
        fragment.announcementList.scrollToPosition(position);
        StartRun.await("its row", () -> fragment.announcementList.findViewHolderForAdapterPosition(position) != null);
        fragment.announcementList.findViewHolderForAdapterPosition(position).itemView.performClick();

        FragmentManager fm = activity.getSupportFragmentManager();
        // Matching the title waits until the detail is bound to the tapped announcement, not
        // merely until the fragment exists.
        StartRun.await("the detail", () -> detail(fm) != null && tapped.getJudul().equals(
                ((TextView) detail(fm).findViewById(R.id.pengumuman_detil_judul)).getText().toString()));
        View detail = detail(fm);
        String date = ((TextView) detail.findViewById(R.id.pengumuman_detil_tgl)).getText().toString();
        // Expects the day without padding, the Indonesian month name and a four-digit year.
        assertTrue(date, date.matches("\\d{1,2} (Januari|Februari|Maret|April|Mei|Juni|Juli|Agustus|September"
                + "|Oktober|November|Desember) \\d{4}"));
        // The body reaches the WebView through loadDataWithBaseURL; the check only needs the
        // cached isi to appear somewhere in that HTML.
        String html = shadowOf((WebView) detail.findViewById(R.id.pengumuman_webview_isi))
                .getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains(tapped.getIsi()));
        // files linked from it download, whether or not storage may be written yet
        assertNotNull(shadowOf((WebView) detail.findViewById(R.id.pengumuman_webview_isi)).getDownloadListener());
        // Reads the row again from the database, so the assertion sees what was saved rather than
        // the tapped object in memory.
        assertEquals("1", LocalPengumuman.selectField("idPengumuman", tapped.getIdPengumuman()).getBaca());
        assertEquals(2, Prefs.getInt(PreferenceKeys.keyNotifKey, 0));
    }

    @Test
    public void olderPageAtTheEndNewerAfterTheNewestCachedIdRefreshStartsOverOfflineKeepsTheCache() throws Exception {
        MainActivity activity = open();
        AnnouncementFragment fragment = list(activity);
        StartRun.await("the first page", () -> fragment.adapter != null && fragment.adapter.getItemCount() == 10);
        List<String> firstPage = cachedIds();

        // the last row asks for the page before its id: the two oldest are added below
        fragment.announcementList.scrollToPosition(9);
        // Showing row 9, the last of ten, triggers a request for the page before its id; 10 + 2
        // gives the 12 awaited.
        StartRun.await("the older page", () -> fragment.adapter.getItemCount() == 12);
        List<String> all = cachedIds();
        // Twelve distinct ids means no announcement came back in both pages. The next line checks
        // that the first ten kept their place at the top.
        assertEquals(12, new HashSet<>(all).size());
        assertEquals(firstPage, all.subList(0, 10));

        // the newest two missing from the cache: a reload asks for those after the newest cached id
        LocalPengumuman.deletePengumumanById(all.get(0));
        LocalPengumuman.deletePengumumanById(all.get(1));
        // This broadcast, with feedLoadKey "pengumuman", is what sets off the load of newer
        // announcements.
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("com.bniedupatrol.android.service.AutoLoadData.REQUEST_PROCESSED")
                        .putExtra(PreferenceKeys.feedLoadKey, "pengumuman"));
        // Equal to all means the two come back at the top, in the same order as before.
        StartRun.await("the newer ones", () -> cachedIds().equals(all) && fragment.adapter.getItemCount() == 12);

        // pull to refresh wipes the cache and starts again from the first page
        pullToRefresh(fragment.swipeRefresh);
        // Back to exactly the first page and ten rows means the refresh dropped both the cache and
        // the two older ones.
        StartRun.await("the first page again", () -> cachedIds().equals(firstPage) && fragment.adapter.getItemCount() == 10);

        // offline a refresh keeps the cache on screen and says so
        goOffline();
        pullToRefresh(fragment.swipeRefresh);
        // The toast is awaited because the refresh runs its connection check before anything else
        // is visible.
        StartRun.await("the cache", () -> "Tidak ada koneksi".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(firstPage, cachedIds());
        assertEquals(10, fragment.adapter.getItemCount());
        assertEquals(View.VISIBLE, fragment.announcementList.getVisibility());
    }

    @Test
    public void offlineWithoutCacheShowsTheEmptyLayout() {
        StartRun.logIn(new Intent(app, LoginActivity2.class), "1001", "budi1001");
        // The cache is emptied and the network dropped before the activity is built, so its first
        // load meets both.
        LocalPengumuman.deletePengumuman();
        goOffline();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("tipe", "pengumuman")).setup().get();
        AnnouncementFragment fragment = list(activity);
        StartRun.await("the empty layout", () -> fragment.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals("Tidak ada koneksi", ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.pengumuman_kosong), fragment.emptyTitle.getText().toString());
        // With nothing cached and nothing fetched, the empty layout takes the list's place.
        assertEquals(View.GONE, fragment.announcementList.getVisibility());
    }

    @Test
    public void anAnnouncementOpenedWhileTheSchoolCannotBeReachedStaysStored() {
        MainActivity activity = open();
        AnnouncementFragment fragment = list(activity);
        StartRun.await("the first page", () -> fragment.adapter != null && fragment.adapter.getItemCount() == 10);
        // The newest cached id, so it is the row opened at position 0 below.
        String id = LocalPengumuman.getPEngumuman().get(0).getIdPengumuman();
        Prefs.putString(PreferenceKeys.baseUrlKey, "https://offline.schoolapp.example/api/");
        // resetBaseApi rebuilds the API client, so later calls use the new, unreachable base URL.
        EduPongoApplication.from(app).resetBaseApi();
        StartRun.await("its row", () -> fragment.announcementList.findViewHolderForAdapterPosition(0) != null);
        fragment.announcementList.findViewHolderForAdapterPosition(0).itemView.performClick();

        StartRun.await("the message", () -> "Periksa kembali jaringan internet Anda ".equals(ShadowToast.getTextOfLatestToast()));
        // A failed call to the school must not remove the opened announcement from the cache.
        assertNotNull(LocalPengumuman.selectField("idPengumuman", id));
        assertNotNull(detail(activity.getSupportFragmentManager()));
    }

    @Test
    public void newerOnesAnsweredWithoutAListEndInTheLogoutDialog() throws IOException {
        MainActivity activity = open();
        AnnouncementFragment fragment = list(activity);
        StartRun.await("the first page", () -> fragment.adapter != null && fragment.adapter.getItemCount() == 10);
        // SchoolFaults answers only "pengumuman/after/" with a 200 whose data is null. Closing it
        // in try-with-resources ends the override before the last assertion.
        try (SchoolFaults school = new SchoolFaults().answer("pengumuman/after/", 200,
                "{\"error\":false,\"error_message\":\"\",\"data\":null}").use()) {
            LocalBroadcastManager.getInstance(app).sendBroadcast(
                    new Intent("com.bniedupatrol.android.service.AutoLoadData.REQUEST_PROCESSED")
                            .putExtra(PreferenceKeys.feedLoadKey, "pengumuman"));
            StartRun.await("the logout dialog", () -> ShadowDialog.getLatestDialog() instanceof LogoutDialog
                    && ShadowDialog.getLatestDialog().isShowing());
        }
        // The ten cached rows stay in the adapter after the dialog.
        assertEquals(10, fragment.adapter.getItemCount());
    }
}
