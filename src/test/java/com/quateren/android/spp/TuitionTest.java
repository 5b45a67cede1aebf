/*
 * Drives the tuition tab of MainActivity on Robolectric for two signed-in pupils and checks its
 * texts against dates worked out from today. The first test reads the current month's card, taps
 * the first grid cell and checks its texts and colour contrast. It then removes the active network
 * and builds a second activity, which must show the same status from what was stored. The second
 * test picks and unpicks last month's cell for pupil 1001 and watches the bill total follow.
 */
package com.quateren.android.spp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.quateren.android.R;
import com.quateren.android.model.local.LocalSPP;
import com.quateren.android.settings.StandIn;
import com.quateren.android.view.activity.mainActivity.MainActivity;
import com.quateren.android.view.widget.RupiahFormatter;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tuition (SPP) tab against the school stand-in. Pupil 1002 has paid every
 * month of the school year so far (550000 a month, 275000 in July and August); the screen shows
 * this month's status, a tapped month's status, and offline the stored months with a message.
 */
@RunWith(RobolectricTestRunner.class)
public class TuitionTest {
    /**
     * Indexed by month value minus one, so index 0 is January; label() and the month heading
     * checks both read it that way.
     */
    private static final String[] MONTHS = {"Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli",
            "Agustus", "September", "Oktober", "November", "Desember"};

    /** Android creates Picasso's provider at start; Robolectric installs manifest providers only on demand. */
    @Before
    public void picasso() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.quateren.android.com.squareup.picasso");
    }

    @Test
    public void monthStatusTapAndOffline() {
        // Sign-in comes before the activity is built, because setup() takes MainActivity through
        // create, start and resume in one call.
        StandIn.signIn("1002", "siti1002");
        Application app = RuntimeEnvironment.getApplication();
        Intent payments = new Intent(app, MainActivity.class).putExtra("tipe", "pembayaran");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, payments).setup().get();

        LocalDate today = LocalDate.now();
        // The expected payment day is the 5th, or today when the month is younger: on the 3rd it
        // is the 3rd, on the 20th the 5th.
        LocalDate paidOn = today.withDayOfMonth(Math.min(5, today.getDayOfMonth()));
        // The status is filled in asynchronously, so the test waits for it before reading the
        // other fields.
        StandIn.await("this month's status", () -> text(activity, R.id.spp_status).equals("Sudah Dibayar"));
        assertEquals(MONTHS[today.getMonthValue() - 1], text(activity, R.id.spp_bulan));
        // July and August are billed 275000 and every other month 550000, shown with a dot as the
        // thousands separator.
        assertEquals(today.getMonthValue() == 7 || today.getMonthValue() == 8 ? "Rp 275.000" : "Rp 550.000",
                text(activity, R.id.spp_tagihan));
        assertEquals("Pembayaran pada : " + label(paidOn), text(activity, R.id.spp_ketstatus));
        GridView grid = activity.findViewById(R.id.spp_gridview);
        assertEquals(12, grid.getAdapter().getCount());

        // The grid starts at July, the first month of the school year.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The school year's July is this year's from July on and last year's before it; in March
        // the year is the previous one.
        LocalDate july = LocalDate.of(today.getMonthValue() >= 7 ? today.getYear() : today.getYear() - 1, 7, 5);
        assertEquals("Juli", text(activity, R.id.spp_bulan));
        assertEquals("Sudah Dibayar", text(activity, R.id.spp_status));
        assertEquals("Rp 275.000", text(activity, R.id.spp_tagihan));
        // Only early in July, before the 5th, is the computed date still ahead; then today is
        // expected instead, matching the rule for paidOn.
        assertEquals("Pembayaran pada : " + label(july.isAfter(today) ? today : july), text(activity, R.id.spp_ketstatus));
        // the tapped month's label reads on its highlight, as the others' on white
        View tapped = grid.getChildAt(0);
        int month = ((TextView) tapped.findViewById(R.id.item_pembayaran_textview)).getCurrentTextColor();
        // The cast requires the tapped cell's background to be a ColorDrawable; the month text
        // must reach a contrast ratio of at least 4.5 against it and against white.
        assertTrue(ColorUtils.calculateContrast(month, ((ColorDrawable) tapped.getBackground()).getColor()) >= 4.5);
        assertTrue(ColorUtils.calculateContrast(month, Color.WHITE) >= 4.5);

        // Clearing the active network info makes the connectivity manager report no network to the
        // activity built next.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class, payments).setup().get();
        // The offline activity must announce the missing connection with a toast and still show
        // this month's status and payment date.
        assertEquals("Tidak ada koneksi", ShadowToast.getTextOfLatestToast());
        assertEquals("Sudah Dibayar", text(offline, R.id.spp_status));
        assertEquals("Pembayaran pada : " + label(paidOn), text(offline, R.id.spp_ketstatus));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void withAnOpenVaMonthsArePickedAndUnpicked() {
        // Budi pays by virtual account: months without a bill are picked for payment
        StandIn.signIn("1001", "budi1001");
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("tipe", "pembayaran")).setup().get();
        GridView grid = activity.findViewById(R.id.spp_gridview);
        // Waits for the adapter, all twelve laid-out cells and an entry returned by
        // LocalSPP.findSPPfindVa("va").
        StandIn.await("the months", () -> grid.getAdapter() != null && grid.getChildCount() == 12
                && LocalSPP.findSPPfindVa("va") != null);

        int lastMonth = LocalDate.now().minusMonths(1).getMonthValue();
        // Cells start at July, so month m sits at (m + 5) % 12: last month July gives 0, January
        // gives 6, June gives 11.
        int position = (lastMonth + 5) % 12;
        grid.performItemClick(grid.getChildAt(position), position, 0);
        assertEquals("Rp 500.000", text(activity, R.id.spp_tagihan));
        // A second tap on the same cell unpicks it, and the total falls back to the formatter's
        // text for zero.
        grid.performItemClick(grid.getChildAt(position), position, 0);
        assertEquals(RupiahFormatter.formatRupiah(0), text(activity, R.id.spp_tagihan));
    }

    /**
     * Throws if the id is missing from the layout or is not a TextView.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Day without padding, month name, then year; July 5 reads "5 Juli" followed by the year.
     */
    private static String label(LocalDate date) {
        return date.getDayOfMonth() + " " + MONTHS[date.getMonthValue() - 1] + " " + date.getYear();
    }
}
