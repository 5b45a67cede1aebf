/*
 * Drives PenjadwalanPresenter directly through a PenjadwalanView that records each showDays call
 * as one string, "month weekCount week day". Each call can then be compared with the value worked
 * out from the API's own dates. The test then reads the stored LocalHariJadwal rows to check the
 * second week's six days and that only today's row is "ok". A second fetch for another month must
 * report week 1 and index 0.
 */
package com.quateren.android.penjadwalan;

import com.quateren.android.EduPongoApplication;
import com.quateren.android.model.ResponJadwalTanggal;
import com.quateren.android.model.local.LocalHariJadwal;
import com.quateren.android.settings.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The week rule of PenjadwalanPresenter: the month's days are stored six to a week, today's day
 * marked "ok", and the pager is told the number of weeks, today's 1-based week and today's index
 * (week 1 and index 0 for a month without today).
 */
@RunWith(RobolectricTestRunner.class)
public class WeeksTest {

    /**
     * Filled by the view callbacks; the waits poll its size. A logout call would also land here,
     * as "logout ...", and fail the comparison.
     */
    private final List<String> shown = new ArrayList<>();

    /**
     * Only showDays and showLogoutDialog record anything; the other callbacks are ignored.
     */
    private final PenjadwalanView view = new PenjadwalanView() {
        public void showLogoutDialog(String message) { shown.add("logout " + message); }
        public void hideProgress() { }
        public void showDays(String month, int weekCount, int week, int day) {
            shown.add(month + " " + weekCount + " " + week + " " + day);
        }
        public void showMonthPicker() { }
        public void setMonth(String month) { }
    };

    @Test
    public void daysGoSixToAWeekWithTodaySelected() {
        String token = StandIn.signIn("1001", "budi1001");
        String month = String.valueOf(LocalDate.now().getMonthValue());
        List<ResponJadwalTanggal.Data> days = EduPongoApplication.from(RuntimeEnvironment.getApplication())
                .getBaseApi().getPenjadwalanTanggal(token, month).blockingFirst().data;
        // A value of -1 means today is not among the month's dates.
        int today = -1;
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).tanggal.equals(LocalDate.now().toString())) today = i;
        }

        PenjadwalanPresenter presenter = new PenjadwalanPresenter();
        presenter.attachView(view);
        presenter.fetchJadwalTanggal(month);
        StandIn.await("the weeks", () -> !shown.isEmpty());
        // Today at index 14 gives week 14 / 6 + 1 = 3. Without today the week is 1, and Math.max
        // turns the day index into 0.
        int expectedWeek = today < 0 ? 1 : today / 6 + 1;
        assertEquals(month + " " + days.size() / 6 + " " + expectedWeek + " " + Math.max(today, 0), shown.get(0));
        // Week "2" holds the dates at indexes 6 to 11 of the API list, in order.
        List<LocalHariJadwal> second = LocalHariJadwal.getListHariMingguan(month, "2");
        assertEquals(6, second.size());
        assertEquals(days.get(6).tanggal, second.get(0).getTanggal());
        assertEquals(days.get(11).tanggal, second.get(5).getTanggal());
        for (LocalHariJadwal d : LocalHariJadwal.getAllDataHari(month)) {
            assertEquals(d.getTanggal().equals(LocalDate.now().toString()) ? "ok" : "no", d.getSelected());
        }

        // (m + 1) % 12 + 1 is two months ahead with wrap-around: 11 gives 1 and 12 gives 2, so it
        // never equals the current month.
        String other = String.valueOf((LocalDate.now().getMonthValue() + 1) % 12 + 1);
        int otherWeeks = EduPongoApplication.from(RuntimeEnvironment.getApplication())
                .getBaseApi().getPenjadwalanTanggal(token, other).blockingFirst().data.size() / 6;
        presenter.fetchJadwalTanggal(other);
        // The second showDays call is the one for the other month.
        StandIn.await("the other month", () -> shown.size() == 2);
        assertEquals(other + " " + otherWeeks + " 1 0", shown.get(1));
    }
}
