/*
 * Checks the attendance screen against the school's own answers. The first test logs in, asks
 * getBaseApi directly for the month list and this month's days, then opens MainActivity with tipe
 * "absensi". It checks the calendar markers, the month spinner, the notes of a tapped day and a
 * pull to refresh. The second test stores LocalPresensi rows itself and runs
 * AttendancePresenter.buildAbsences against a view that keeps only what showAbsences receives. It
 * then compares each day's keterangan with the rule it expects.
 */
package com.quateren.android.attendance;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.model.ModelDaftarBulan;
import com.quateren.android.model.ModelNotePresensi;
import com.quateren.android.model.ResponPresensi;
import com.quateren.android.model.local.LocalDaftarBulan;
import com.quateren.android.model.local.LocalHari;
import com.quateren.android.model.local.LocalModelAbsen;
import com.quateren.android.model.local.LocalPresensi;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.activity.StartRun;
import com.quateren.android.view.activity.login.LoginActivity2;
import com.quateren.android.view.activity.mainActivity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;

/**
 * The attendance calendar (MainActivity tipe "absensi") against the school
 * stand-in, pupil 1001; and the rule that turns a day's notes into its calendar marker.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The markers are GradientDrawables, so two are compared by their default fill colour. Any
     * other drawable throws ClassCastException.
     */
    private int colorOf(Drawable drawable) {
        return ((GradientDrawable) drawable).getColor().getDefaultColor();
    }

    /**
     * Expected marker rule. Exact, case-free matches pick sakit, izin and libur; any status
     * containing "penting" picks the important-day circle; everything else falls back to
     * circle_masuk. For example, "Hari Penting" gives circle_penting and "telat 10 menit" gives
     * circle_masuk.
     */
    private int markerOf(String status) {
        String s = status.toLowerCase();
        if (s.equals("sakit")) return R.drawable.circle_sakit;
        if (s.equals("izin")) return R.drawable.circle_ijin;
        if (s.equals("libur")) return R.drawable.circle_hari_libur;
        if (s.contains("penting")) return R.drawable.circle_penting;
        return R.drawable.circle_masuk;
    }

    /**
     * Matches the yyyy-MM-dd tanggal strings the school sends, so grid items and reported days can
     * be compared as text.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Scans every grid item. It returns -1 when the day is not in the grid, and getView(-1) then
     * fails.
     */
    private static int cellOf(GridView grid, String day) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (DAY.format((Date) grid.getAdapter().getItem(i)).equals(day)) return i;
        }
        return -1;
    }

    /** The cell of the day shows the circle of the day's first note. */
    private boolean marked(GridView grid, ResponPresensi.Data day) {
        // A null convertView makes the adapter build a fresh cell, so the check reads the
        // adapter's own output rather than a recycled grid child.
        View marker = grid.getAdapter().getView(cellOf(grid, day.tanggal), null, grid)
                .findViewById(R.id.calender_background_dua);
        return marker.getVisibility() == View.VISIBLE && marker.getBackground() instanceof GradientDrawable
                && colorOf(marker.getBackground()) == colorOf(app.getDrawable(markerOf(day.note.get(0).status)));
    }

    @Test
    public void monthListCalendarMarkersAndTheNotesOfATappedDay() throws Exception {
        StartRun.logIn(new Intent(app, LoginActivity2.class), "1001", "budi1001");
        String token = Prefs.getString(PreferenceKeys.tokenKey, "");
        // blockingFirst waits for the call, so months and days are known before the activity is
        // built.
        List<ModelDaftarBulan.Data> months = EduPongoApplication.from(app).getBaseApi().getDaftarBulan(token)
                .blockingFirst().data;
        LocalDate today = LocalDate.now();
        List<ResponPresensi.Data> days = EduPongoApplication.from(app).getBaseApi()
                .getPresensiBulan(token, String.valueOf(today.getMonthValue()), String.valueOf(today.getYear()))
                .blockingFirst().data;

        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("tipe", "absensi")).setup().get();
        AttendanceFragment fragment = (AttendanceFragment) activity.getSupportFragmentManager().findFragmentByTag("absensi");
        GridView grid = fragment.calendarView.findViewById(R.id.calendar_grid);
        // every day the school reports carries the marker of its first note
        StartRun.await("the month's markers", () -> {
            for (ResponPresensi.Data day : days) {
                if (!marked(grid, day)) return false;
            }
            return true;
        });
        // One spinner entry for every month the school lists.
        assertEquals(months.size(), fragment.monthSpinner.getAdapter().getCount());
        // The month number without padding, a slash and the year: the form of the angka that the
        // selected month must have.
        String current = today.getMonthValue() + "/" + today.getYear();
        assertEquals(current, months.get(fragment.monthSpinner.getSelectedItemPosition()).angka);

        // tapping a reported day shows its name, date and notes
        ResponPresensi.Data tapped = days.get(0).tanggal.equals(today.toString()) ? days.get(1) : days.get(0);
        int position = cellOf(grid, tapped.tanggal);
        // The Indonesian "dd MMMM yyyy" form that dateText must show for the tapped day.
        String label = new SimpleDateFormat("dd MMMM yyyy", new Locale("id", "ID")).format(DAY.parse(tapped.tanggal));
        // getChildAt indexes laid-out children, so the grid must have laid out at least position +
        // 1 cells. The index matches the adapter position only while the first cell shown is
        // position 0.
        StartRun.await("the grid cells", () -> grid.getChildCount() > position);
        grid.performItemClick(grid.getChildAt(position), position, position);
        StartRun.await("the notes", () -> fragment.noteList.getAdapter() != null
                && fragment.noteList.getAdapter().getItemCount() == tapped.note.size()
                && fragment.dateText.getText().toString().equals(label));

        // pull to refresh downloads the month list again; the download day is kept once
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Setting refreshing first makes the later wait for !isRefreshing prove that the fragment
        // switched it off when the reload ended.
        fragment.refreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(fragment.refreshLayout)).onRefresh();
        // Counts equal to the school's answers show the reload replaced the stored months and days
        // rather than adding to them.
        StartRun.await("the refresh", () -> !fragment.refreshLayout.isRefreshing()
                && LocalDaftarBulan.getDaftarBulanAll().size() == months.size()
                && LocalPresensi.getAllPresensi().size() == days.size());
        List<LocalHari> downloads = new Select().from(LocalHari.class).execute();
        // One LocalHari row, holding today's day of the month, even after the reload.
        assertEquals(1, downloads.size());
        assertEquals(today.getDayOfMonth(), downloads.get(0).getHariDownload());
    }

    @Test
    public void theFirstNoteOfADayPicksItsMarker() {
        Gson gson = new Gson();
        new LocalDaftarBulan("7/2024", "Juli 2024").save();
        // Each array is a date followed by its note statuses; the last date has two notes, to show
        // that the first decides the marker.
        String[][] notes = {
                {"2024-07-01", "masuk"}, {"2024-07-02", "Sakit"}, {"2024-07-03", "izin"}, {"2024-07-04", "libur"},
                {"2024-07-05", "Hari Penting"}, {"2024-07-08", "telat 10 menit"}, {"2024-07-09", "alpha"},
                {"2024-07-10", "izin", "masuk"}};
        for (String[] day : notes) {
            ModelNotePresensi[] list = new ModelNotePresensi[day.length - 1];
            // Every note has the same description, so only its status can change the result.
            for (int i = 1; i < day.length; i++) list[i - 1] = new ModelNotePresensi(day[i], "catatan");
            new LocalPresensi(day[0], gson.toJson(Arrays.asList(list))).save();
        }
        // A day whose note list is empty.
        new LocalPresensi("2024-07-11", "[]").save();

        // A one-element array, so the anonymous view can hand back the set it receives.
        final HashSet<LocalModelAbsen>[] shown = new HashSet[1];
        AttendancePresenter presenter = new AttendancePresenter();
        presenter.attach(new AbsenView() {
            public void showAbsenList(List<String> tahunAjaran, int selectedIndex) { }
            public void showNotes(List<ModelNotePresensi> modelNotePresensis) { }
            public void showConnectionError() { }
            public void showError() { }
            public void showMessage(String message) { }
            public void showAbsences(HashSet<LocalModelAbsen> absensi) { shown[0] = absensi; }
            public void hideLoading() { }
            public void showNoConnection() { }
            public void setProgressVisibility(int visibility) { }
            public void showDate(Date date) { }
        });
        // The assertions follow at once, so buildAbsences must call showAbsences before returning;
        // otherwise shown[0] is null and the loop throws.
        presenter.buildAbsences();

        // Keyed by formatted date in a TreeMap, so the comparison ignores the HashSet's order.
        Map<String, String> markers = new TreeMap<>();
        for (LocalModelAbsen absen : shown[0]) {
            markers.put(new SimpleDateFormat("yyyy-MM-dd").format(absen.getTanggal()), absen.getKeterangan());
        }
        // "Sakit" keeps its case, "Hari Penting" becomes "penting" and "telat 10 menit" becomes
        // "telat". The "alpha" day and the day with no notes get no entry, and izin then masuk
        // gives izin.
        Map<String, String> expected = new TreeMap<>();
        expected.put("2024-07-01", "masuk");
        expected.put("2024-07-02", "Sakit");
        expected.put("2024-07-03", "izin");
        expected.put("2024-07-04", "libur");
        expected.put("2024-07-05", "penting");
        expected.put("2024-07-08", "telat");
        expected.put("2024-07-10", "izin");
        assertEquals(expected, markers);
    }
}
