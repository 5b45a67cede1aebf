/*
 * Runs OtherFeePresenter's one-bill and several-bill display rules without any screen. Every show
 * call makes a fresh presenter, gives it the Shown recorder and passes a list built by bill().
 * assertShown then compares six of the values Shown recorded from the last showDetail. Due dates
 * are set relative to TODAY, so each case stays on the same side of today whenever the tests run.
 */
package com.quateren.android.biayalain;

import com.quateren.android.R;
import com.quateren.android.biayalain.view.BiayaLainView;
import com.quateren.android.biayalain.view.OtherFeePresenter;
import com.quateren.android.model.ModelDetailBiayaLain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * OtherFeePresenter's classes of one bill (paid, unpaid, overdue by year, month or day,
 * instalment) and the total of several bills, with due dates placed around today.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherFeeStatusTest {
    /**
     * Indonesian month names, indexed by month value minus one, for building the expected due-date
     * labels.
     */
    private static final String[] MONTHS = {"Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli",
            "Agustus", "September", "Oktober", "November", "Desember"};
    /**
     * Read once when the class loads; every due date and label is built from it.
     */
    private static final LocalDate TODAY = LocalDate.now();

    /**
     * Shared by all show calls in one test. Each showDetail overwrites its fields, while backs
     * keeps counting.
     */
    private final Shown shown = new Shown();

    @Test
    public void noListGoesBack() {
        // A null list must end in exactly one goBack.
        show((ArrayList<ModelDetailBiayaLain>) null);
        assertEquals(1, shown.backs);
    }

    @Test
    public void paidBill() {
        // Paid in full a year ago still counts as paid: once nothing is left, the due date does
        // not matter and the second line stays empty.
        show(bill("300000", "300000", TODAY.minusYears(1)));
        assertShown("Rp 300.000", "Buku", R.string.sudahbayar, R.drawable.cirlce_sudahbayar, "", R.color.textPrimary);
    }

    @Test
    public void unpaidBillIsDueUntilItsDay() {
        // A due date of today is not yet overdue.
        show(bill("300000", "0", TODAY));
        assertDue(TODAY);
        // A later year is not due, whatever its month and day.
        LocalDate nextYear = LocalDate.of(TODAY.getYear() + 1, 1, 1);
        // January 1 of next year has a month and day that may already be past this year, so the
        // presenter must let the later year decide first.
        show(bill("300000", "0", nextYear));
        assertDue(nextYear);
    }

    @Test
    public void unpaidBillPastItsDayMonthOrYearIsOverdue() {
        // Each due date is past by exactly one unit: a day, a month or a year.
        for (LocalDate due : new LocalDate[]{TODAY.minusDays(1), TODAY.minusMonths(1), TODAY.minusYears(1)}) {
            show(bill("300000", "0", due));
            assertShown("Rp 300.000", "Mohon segera melakukan pembayaran", R.string.pesan_melewati_batas,
                    R.drawable.circle_alpha, "Batas Pembayaran : " + label(due), R.color.colorWarning);
        }
    }

    @Test
    public void instalmentShowsWhatIsPaid() {
        // A part-paid bill past its date keeps the instalment label and icon, but takes the
        // overdue description and warning colour. Due today, it keeps its name and the secondary
        // colour.
        for (LocalDate due : new LocalDate[]{TODAY.minusDays(1), TODAY.minusMonths(1), TODAY.minusYears(1)}) {
            show(bill("300000", "100000", due));
            assertShown("Rp 300.000", "Mohon segera melakukan pembayaran", R.string.cicilan, R.drawable.circle_sakit,
                    "Tagihan yang telah dibayar : Rp 100.000", R.color.colorWarning);
        }
        show(bill("300000", "100000", TODAY));
        assertShown("Rp 300.000", "Buku", R.string.cicilan, R.drawable.circle_sakit,
                "Tagihan yang telah dibayar : Rp 100.000", R.color.textsecondary);
    }

    @Test
    public void severalBillsAddUpWhatIsLeft() {
        // Bill 7 has 200000 left (300000 minus 100000) and bill 8 has 150000, so the total
        // expected is 350000. The ids are joined as "7-8".
        ArrayList<ModelDetailBiayaLain> bills = bill("300000", "100000", TODAY);
        bills.add(new ModelDetailBiayaLain("8", "Seragam", "150000", "0", "150000", "150000",
                TODAY.toString(), TODAY.toString(), "Kaos", "va", "8808"));
        show(bills);
        assertShown("Rp 350.000", "Buku\n \tRp 200.000\nSeragam\n \tRp 150.000\n", R.string.multi_biaya_lain,
                R.drawable.circle_belumbayar, "Tagihan belum dibayar", R.color.textPrimary);
        assertEquals(Arrays.asList("Total Tagihan", "7-8"), Arrays.asList(shown.title, shown.ids));
    }

    private void show(ArrayList<ModelDetailBiayaLain> bills) {
        OtherFeePresenter presenter = new OtherFeePresenter();
        presenter.setView(shown);
        presenter.showBills(bills);
    }

    private static ArrayList<ModelDetailBiayaLain> bill(String jumlah, String terbayar, LocalDate due) {
        // sisa is derived from the two amounts; for example, "300000" and "100000" give "200000".
        String sisa = String.valueOf(Integer.parseInt(jumlah) - Integer.parseInt(terbayar));
        return new ArrayList<>(Arrays.asList(new ModelDetailBiayaLain("7", "Buku", jumlah, terbayar, sisa, jumlah,
                due.toString(), due.toString(), "Buku", "biaya_lain", "")));
    }

    private void assertDue(LocalDate due) {
        assertShown("Rp 300.000", "Buku", R.string.belum_membayar, R.drawable.circle_belumbayar,
                "Batas Pembayaran : " + label(due), R.color.textPrimary);
    }

    /**
     * Comparing two lists means one failure message shows every value that differs.
     */
    private void assertShown(String nominal, String description, int status, int image, String line, int lineColor) {
        assertEquals(Arrays.asList(nominal, description, status, image, line, lineColor),
                Arrays.asList(shown.nominal, shown.description, shown.status, shown.image, shown.line, shown.lineColor));
    }

    private static String label(LocalDate date) {
        // Day without padding, then the month name and the year; day 5 of month 3 gives "5 Maret "
        // followed by the year.
        return date.getDayOfMonth() + " " + MONTHS[date.getMonthValue() - 1] + " " + date.getYear();
    }

    /** The detail screen's side, keeping what showDetail was given last. */
    private static class Shown implements BiayaLainView {
        int backs;
        String title, nominal, description, line, ids;
        int status, image, lineColor;

        @Override
        public void goBack() {
            backs++;
        }

        @Override
        public void showDetail(String title, String nominal, String description, int statusLabel, int statusImage,
                               int buttonBackground, int buttonTextColor, String label2Text, int label2Color,
                               String buttonText, boolean payable, String feeType, String feeId, String vaNumber) {
            // Only the values the assertions read are kept; the button, payment and VA arguments
            // are dropped.
            this.title = title;
            this.nominal = nominal;
            this.description = description;
            this.status = statusLabel;
            this.image = statusImage;
            this.line = label2Text;
            this.lineColor = label2Color;
            this.ids = feeId;
        }
    }
}
