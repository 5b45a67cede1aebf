/*
 * Tests SppPresenter.updateMonthView against a TuitionView that only records showBill. Each test
 * stores the school's fee rule as LocalBatas, plus any LocalSPP rows, then asks for one month and
 * compares the fee text, status line, status string, drawable and bill month. As the tests use it,
 * LocalBatas takes the fee, the limit day, the reduced fee and the reduced months, in that order.
 * Tests that depend on the current month compute their expectations from LocalDate.now().
 */
package com.quateren.android.spp;

import android.view.View;

import com.quateren.android.R;
import com.quateren.android.model.Bulan;
import com.quateren.android.model.local.LocalBatas;
import com.quateren.android.model.local.LocalSPP;
import com.quateren.android.spp.payment.SppPresenter;
import com.quateren.android.spp.payment.TuitionView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * SppPresenter's month status. A month with a stored row takes the row's status (virtual
 * account unpaid, instalment, closed, SPP paid); any other month is placed against today: earlier
 * in the school year (from July) is overdue, later shows its due date, this month is overdue only
 * after the limit day; months listed in keringanan_bulan cost the reduced fee.
 */
@RunWith(RobolectricTestRunner.class)
public class SppStatusTest {
    /**
     * Month names used in the status lines, indexed by month number minus 1.
     */
    private static final String[] MONTHS = {"Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli",
            "Agustus", "September", "Oktober", "November", "Desember"};

    private final List<Bulan> months = new ArrayList<>();
    private final SppPresenter presenter = new SppPresenter();
    private final Shown shown = new Shown();

    @Before
    public void setUp() {
        // The list TuitionFragment gives the presenter: January first, semester 2 until June.
        for (int i = 1; i <= 12; i++) {
            // January to June get semester 2 and the rest semester 1; the month number is the last
            // argument.
            months.add(new Bulan(MONTHS[i - 1], i <= 6 ? 2 : 1, i));
        }
        presenter.attach(shown);
    }

    @Test
    public void storedRowsGiveTheirMonthsStatus() {
        // Fee 500000 with limit day 10 and no reduction.
        new LocalBatas("500000", "10", "0", "0").save();
        // Row arguments are month, active flag, amount paid, type and date; month 8 is an active
        // VA with nothing paid, so it shows its due date.
        saveRow("8", "1", "0", "va", "2025-08-10");
        saveRow("9", "1", "200000", "va", "2025-09-10");
        saveRow("10", "0", "200000", "va", "2025-10-10");
        saveRow("11", "0", "0", "va", "2025-11-10");
        saveRow("12", "1", "500000", "spp", "2025-12-05");

        // Months 8 and 9 are active rows and use circle_ijin; 10 and 11 are closed rows; 12 is an
        // SPP payment dated the 5th.
        assertStatus(8, "Rp 500.000", "Batas Pembayaran : 10 Agustus 2025", R.string.belum_membayar, R.drawable.circle_ijin);
        assertStatus(9, "Rp 500.000", "Total yang sudah dibayar : Rp 200.000", R.string.cicilan, R.drawable.circle_ijin);
        assertStatus(10, "Rp 500.000", "Total yang sudah dibayar : Rp 200.000", R.string.cicilan, R.drawable.circle_sakit);
        // A closed row with nothing paid shows the whole fee as outstanding.
        assertStatus(11, "Rp 500.000", "Tagihan belum dibayar : Rp 500.000", R.string.belum_membayar, R.drawable.circle_belumbayar);
        assertStatus(12, "Rp 500.000", "Pembayaran pada : 5 Desember 2025", R.string.sudahbayar, R.drawable.cirlce_sudahbayar);
    }

    @Test
    public void thisMonthIsOverdueAfterTheLimitDay() {
        LocalDate today = LocalDate.now();
        int month = today.getMonthValue();
        // With the limit day equal to today, the month is still due, not overdue.
        new LocalBatas("500000", String.valueOf(today.getDayOfMonth()), "0", "0").save();
        assertDue(month, "Rp 500.000", today.getDayOfMonth());

        LocalBatas.deleteAllbatas();
        // With the limit day set to yesterday, the month is overdue.
        new LocalBatas("500000", String.valueOf(today.getDayOfMonth() - 1), "0", "0").save();
        assertOverdue(month, "Rp 500.000");
    }

    @Test
    public void earlierMonthsOfTheSchoolYearAreOverdue() {
        new LocalBatas("500000", "10", "0", "0").save();
        int now = LocalDate.now().getMonthValue();
        for (int month = 1; month <= 12; month++) {
            if (month == now) {
                continue;
            }
            // Position in the school year: July 0 ... June 11.
            if ((month + 5) % 12 < (now + 5) % 12) {
                assertOverdue(month, "Rp 500.000");
            } else {
                assertDue(month, "Rp 500.000", 10);
            }
        }
    }

    @Test
    public void reducedFeeForListedMonths() {
        new LocalBatas("500000", "10", "250000", "7,8").save();
        // August is listed in "7,8", so it costs the reduced 250000; September is not listed.
        presenter.updateMonthView(8, months);
        assertEquals("Rp 250.000", shown.tagihan);
        presenter.updateMonthView(9, months);
        assertEquals("Rp 500.000", shown.tagihan);

        // A list starting with "0" grants no reduction.
        LocalBatas.deleteAllbatas();
        new LocalBatas("500000", "10", "250000", "0,8").save();
        presenter.updateMonthView(8, months);
        // August is still in the list, yet the full fee applies.
        assertEquals("Rp 500.000", shown.tagihan);
    }

    private void saveRow(String bulan, String active, String terbayar, String tipe, String tanggal) {
        // Fee 500000 and school year 2025/2026; the one date string fills both date fields.
        new LocalSPP(bulan, tanggal, tanggal, active, "500000", terbayar, tipe, "2025/2026", "0", "1").save();
    }

    private void assertDue(int month, String fee, int day) {
        assertStatus(month, fee, "Batas Pembayaran : " + day + " " + MONTHS[month - 1], R.string.belum_membayar,
                R.drawable.circle_belumbayar);
    }

    private void assertOverdue(int month, String fee) {
        assertStatus(month, fee, "Mohon segera melakukan pembayaran", R.string.pesan_melewati_batas,
                R.drawable.circle_telatbayar);
    }

    private void assertStatus(int month, String tagihan, String ketStatus, int status, int drawable) {
        // Cleared so that a month for which showBill is not called fails instead of passing on the
        // last value.
        shown.tagihan = null;
        presenter.updateMonthView(month, months);
        String which = "month " + month;
        // The bill month counts from July, e.g. August gives 13 % 12 + 1 = 2; comparing lists
        // reports all five values on a failure.
        assertEquals(which, Arrays.asList(tagihan, ketStatus, status, drawable, (month + 5) % 12 + 1),
                Arrays.asList(shown.tagihan, shown.ketStatus, shown.status, shown.drawable, shown.billMonth));
    }

    /** The tuition screen's side, keeping what showBill was given last. */
    private static class Shown implements TuitionView {
        /**
         * Only these five showBill arguments are kept; colours, button values and the other view
         * calls are ignored.
         */
        String tagihan;
        String ketStatus;
        int status;
        int drawable;
        int billMonth;

        @Override
        public void showBill(String tagihan, String ketStatus, int status, int color, int drawable, int buttonDrawable,
                             int buttonTextColor, int buttonText, boolean payable, int billMonth) {
            this.tagihan = tagihan;
            this.ketStatus = ketStatus;
            this.status = status;
            this.drawable = drawable;
            this.billMonth = billMonth;
        }

        @Override public void setLoading(boolean loading) { }
        @Override public void showEmpty() { }
        @Override public void showContent() { }
        @Override public void showPayments(List<LocalSPP> payments, boolean isClickable, boolean canPull) { }
        @Override public void showError() { }
        @Override public void showNoInternet() { }
        @Override public void showLogoutConfirm(String message) { }
        @Override public void showConnectionError() { }
        @Override public void highlightItem(View view, int selectedPosition, int currentPosition, int selectedMonth,
                                            int selectedColor, int backgroundColor) { }
        @Override public void showItemDetail(View view, boolean hasSelection, int selectedColor, int buttonDrawable, String month,
                                             int amount) { }
    }
}
