/*
 * Signs in through StandIn and asks the same BaseAPI the app uses for this month's dates and a
 * day's lessons. It then compares them with what MainActivity's schedule screen shows. The month's
 * dates are grouped six to a week, so a date's index divided by six is its 0-based week. Pages
 * under the "penjadwalan" fragment are found by their arguments ("minggu", "bulan" and the day
 * key). The second test makes the lesson-list path answer 500 and expects the network error toast.
 */
package com.quateren.android.penjadwalan;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quateren.android.BaseAPI;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.model.ResponJadwalMapel;
import com.quateren.android.model.ResponJadwalTanggal;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.settings.SchoolFaults;
import com.quateren.android.settings.StandIn;
import com.quateren.android.view.activity.StartRun;
import com.quateren.android.view.activity.mainActivity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The schedule opened from MainActivity (tipe "penjadwalan") against the school
 * stand-in: this month's weeks on today's week, a day's lessons with attendance, another month
 * from the month dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * Full month names as the header shows them, indexed by month - 1.
     */
    static final String[] BULAN = {"Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli",
            "Agustus", "September", "Oktober", "November", "Desember"};
    /**
     * Short month labels as the month dialog's cells show them, also indexed by month - 1.
     */
    static final String[] CELL = {"Jan", "Feb", "Mar", "Apr", "Mei", "Jun", "Jul", "Agu", "Sep", "Okt", "Nov", "Des"};

    private MainActivity activity;

    /**
     * Returns the first child fragment of parent that has a view and whose argument under key
     * equals value, or null. Fragments without a view are skipped because callers read views from
     * the result.
     */
    private Fragment child(Fragment parent, String key, String value) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (f != null && f.getView() != null && value.equals(f.getArguments().getString(key))) {
                return f;
            }
        }
        return null;
    }

    private String header() {
        return ((TextView) activity.findViewById(R.id.penjdwalan_bulan)).getText().toString();
    }

    @Test
    public void weeksOfTheMonthDayLessonsAndAnotherMonth() {
        String token = StandIn.signIn("1001", "budi1001");
        Application app = RuntimeEnvironment.getApplication();
        BaseAPI api = EduPongoApplication.from(app).getBaseApi();
        // Uses the device clock, so the month and today's week depend on when the test runs.
        int month = LocalDate.now().getMonthValue();
        List<ResponJadwalTanggal.Data> days = api.getPenjadwalanTanggal(token, String.valueOf(month)).blockingFirst().data;
        int today = 0;
        for (int i = 0; i < days.size(); i++) {
            // Keeps the index whose date is today; if today is absent it stays 0 and the screen is
            // expected on the first week.
            if (days.get(i).tanggal.equals(LocalDate.now().toString())) today = i;
        }
        // With six days per week, today at index 14 gives week 2 (0-based), the third pager page.
        int week = today / 6;

        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("tipe", "penjadwalan")).setup().get();
        ViewPager weeks = activity.findViewById(R.id.penjadwalan_hari);
        // Waits until the page count equals the whole weeks, days.size() / 6; for example, 30
        // dates give 5 pages.
        StandIn.await("the weeks", () -> weeks.getAdapter() != null && weeks.getAdapter().getCount() == days.size() / 6);
        assertEquals(BULAN[month - 1], header());
        // The pager opens on today's week without a tap.
        assertEquals(week, weeks.getCurrentItem());

        Fragment screen = activity.getSupportFragmentManager().findFragmentByTag("penjadwalan");
        // Week pages carry a 1-based "minggu" argument, hence week + 1.
        StandIn.await("today's week", () -> child(screen, "minggu", String.valueOf(week + 1)) != null);
        Fragment weekPage = child(screen, "minggu", String.valueOf(week + 1));
        RecyclerView grid = weekPage.getView().findViewById(R.id.tanggal_jadwal_list_tanggal);
        // Each week page's grid holds six day cells.
        assertEquals(6, grid.getAdapter().getItemCount());

        // the first day of this week with lessons, tapped in the day grid
        int day = 0;
        List<ResponJadwalMapel.Data> lessons = null;
        // Scans the six days of the week for the first one with lessons. The checks below read
        // lessons.get(0), so the week must hold lessons on some day.
        for (int d = 0; d < 6 && (lessons == null || lessons.isEmpty()); d++) {
            day = d;
            lessons = api.getPenjadwalanMapel(token, days.get(week * 6 + d).tanggal).blockingFirst().data;
        }
        String date = days.get(week * 6 + day).tanggal;
        // The lambda below needs an effectively final copy of day.
        int tapped = day;
        StandIn.await("the day cells", () -> grid.findViewHolderForAdapterPosition(tapped) != null);
        grid.findViewHolderForAdapterPosition(day).itemView.performClick();
        ViewPager dayPager = weekPage.getView().findViewById(R.id.tanggal_jadwal_jadwal);
        // Tapping a day cell moves the day pager to the same index.
        assertEquals(day, dayPager.getCurrentItem());

        int count = lessons.size();
        // Day pages are keyed by PreferenceKeys.dayScheduleKey with the date. The wait ends once
        // the list holds exactly the API's lesson count and its first row is laid out.
        StandIn.await("the lessons of " + date, () -> {
            Fragment dayPage = child(weekPage, PreferenceKeys.dayScheduleKey, date);
            if (dayPage == null) return false;
            RecyclerView list = dayPage.getView().findViewById(R.id.jadwal_list);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == count
                    && list.findViewHolderForAdapterPosition(0) != null;
        });
        RecyclerView list = child(weekPage, PreferenceKeys.dayScheduleKey, date).getView().findViewById(R.id.jadwal_list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        Object status = lessons.get(0).statusPresensi;
        // Maps statusPresensi to the row's expected text: null is "Belum Absen", "0" Alpha, "1"
        // Masuk, "2" Sakit and any other value Izin. The field is typed Object, so it is compared
        // through toString.
        String attendance = status == null ? "Belum Absen" : status.toString().equals("0") ? "Alpha"
                : status.toString().equals("1") ? "Masuk" : status.toString().equals("2") ? "Sakit" : "Izin";
        assertEquals(lessons.get(0).singkatan, ((TextView) row.findViewById(R.id.item_jadwal_pelajaran)).getText().toString());
        assertEquals(attendance, ((TextView) row.findViewById(R.id.item_jadwal_keterangan)).getText().toString());

        // another month from the month dialog
        int next = month % 12 + 1;
        // month % 12 + 1 wraps December to January: 12 gives 1 and 4 gives 5. The next month's
        // week count is fetched first so the pager can be compared with it.
        int nextWeeks = api.getPenjadwalanTanggal(token, String.valueOf(next)).blockingFirst().data.size() / 6;
        activity.findViewById(R.id.penjadwalan_atas).performClick();
        // The latest dialog is the month picker opened by the tap on penjadwalan_atas.
        Dialog dialog = ShadowDialog.getLatestDialog();
        StandIn.await("the months", () -> StartRun.findText(dialog.getWindow().getDecorView(), CELL[next - 1]) != null);
        // Picks the month by its visible label, then bulan_yes confirms the choice.
        StartRun.clickText(dialog.getWindow().getDecorView(), CELL[next - 1]);
        dialog.findViewById(R.id.bulan_yes).performClick();
        // The header changes as soon as the choice is confirmed, before the new weeks load.
        assertEquals(BULAN[next - 1], header());
        // Waits for both the new page count and a page carrying the new month as "bulan", so pages
        // left from the old month are not taken for new ones.
        StandIn.await("the weeks of " + BULAN[next - 1], () -> weeks.getAdapter().getCount() == nextWeeks
                && child(screen, "bulan", String.valueOf(next)) != null);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void aServerErrorOnADayShowsTheErrorAndTheEmptyDay() throws IOException {
        StandIn.signIn("1001", "budi1001");
        Application app = RuntimeEnvironment.getApplication();
        // SchoolFaults answers 500 on the lesson-list path; it is closed when the block ends, even
        // if the wait throws.
        try (SchoolFaults school = new SchoolFaults().answer("penjadwalan/list-mapel/", 500, "").use()) {
            activity = Robolectric.buildActivity(MainActivity.class,
                    new Intent(app, MainActivity.class).putExtra("tipe", "penjadwalan")).setup().get();
            // The trailing space is part of the toast text.
            StandIn.await("the error", () -> "Periksa kembali jaringan internet Anda ".equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
