/*
 * Robolectric tests of the other-fees screen. Two tests open MainActivity with payment extras and
 * check what the screen shows: the fee list and one overdue fee's detail, then the no-data state
 * when offline. A third test skips the activity and drives BiayaLainPresenter through a recording
 * view. That test checks that the presenter keeps every fee picked one after another, so the
 * detail list gets them all. The screen tests read views by id through the text helper.
 */
package com.quateren.android.biayalain;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quateren.android.R;
import com.quateren.android.model.ModelDetailBiayaLain;
import com.quateren.android.model.local.LocalBiayaLain;
import com.quateren.android.settings.StandIn;
import com.quateren.android.view.activity.StartRun;
import com.quateren.android.view.activity.mainActivity.MainActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The other fees of pupil 1001 from the school stand-in (a paid book fee, a study
 * tour paid in part, a sports uniform unpaid and 35 days past its due date), listed on the second
 * payments tab; tapping a fee opens its detail. Offline with nothing stored, the no-data view shows.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherFeesTest {
    /**
     * Indexed by month number minus one, so a due date in month 2 reads MONTHS[1]. This rebuilds
     * the due-date line the detail screen prints.
     */
    private static final String[] MONTHS = {"Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli",
            "Agustus", "September", "Oktober", "November", "Desember"};

    /** Android creates Picasso's provider at start; Robolectric installs manifest providers only on demand. */
    @Before
    public void picasso() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.quateren.android.com.squareup.picasso");
    }

    @Test
    public void listAndOverdueFeeDetail() {
        // The session must exist before the activity is built, because the fee load starts during
        // setup().
        StandIn.signIn("1001", "budi1001");
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("tipe", "pembayaran").putExtra("tipe_notif", "biaya_lain")).setup().get();

        RecyclerView fees = activity.findViewById(R.id.biayalain_recyler);
        // The adapter can be set before its rows are loaded and bound. Waiting for both the count
        // of 3 and the bound uniform row keeps findText and clickText from seeing an empty list.
        StandIn.await("the other fees", () -> fees.getAdapter() != null && fees.getAdapter().getItemCount() == 3
                && StartRun.findText(fees, "Seragam Olahraga") != null);
        // The unpaid uniform's amount as the list row prints it. The detail below must show the
        // same text.
        assertNotNull(StartRun.findText(fees, "Rp 300.000"));
        StartRun.clickText(fees, "Seragam Olahraga");
        // The detail opens asynchronously after the click, so its title view may not exist yet.
        StandIn.await("the detail", () -> activity.findViewById(R.id.dbl_judul) != null);

        // The due date is relative to today, so the expected text is built at run time.
        // getDayOfMonth has no zero padding, so day 4 prints as "4".
        LocalDate due = LocalDate.now().minusDays(35);
        assertEquals("Seragam Olahraga", text(activity, R.id.dbl_judul));
        assertEquals("Rp 300.000", text(activity, R.id.dbl_tagihan));
        assertEquals("Melewati Batas Pembayaran", text(activity, R.id.dbl_status_bayar));
        assertEquals("Batas Pembayaran : " + due.getDayOfMonth() + " " + MONTHS[due.getMonthValue() - 1] + " "
                + due.getYear(), text(activity, R.id.dbl_ketstatus));
        assertEquals("Mohon segera melakukan pembayaran", text(activity, R.id.dbl_keterangan));
    }

    @Test
    public void offlineWithNothingStoredShowsNoData() {
        Application app = RuntimeEnvironment.getApplication();
        // A null active network makes the app see no connection. No sign-in happens here, so
        // nothing is stored locally either.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("tipe", "pembayaran").putExtra("tipe_notif", "biaya_lain")).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.biaya_lain_no_data).getVisibility());
        // The list must be hidden while the no-data view shows, not left empty beside it.
        assertEquals(View.GONE, activity.findViewById(R.id.biayalain_recyler).getVisibility());
        assertEquals("Tidak Ada Biaya Lain", text(activity, R.id.no_data_text));
        assertEquals("Tidak ada koneksi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feesPickedOneAfterAnotherAllReachTheDetail() {
        StandIn.signIn("1001", "budi1001");
        List<String> shown = new ArrayList<>();
        List<ArrayList<ModelDetailBiayaLain>> details = new ArrayList<>();
        // Built directly, with no activity, so picks and the detail call can be made back to back.
        BiayaLainPresenter presenter = new BiayaLainPresenter();
        presenter.attachView(new BiayaLainView() {
            // Copies the list, so a later change by the presenter to the list it passed cannot
            // alter what was recorded.
            public void showBiayaLain(ArrayList<ModelDetailBiayaLain> list) { details.add(new ArrayList<>(list)); }
            public void showSelection(int buttonBackground) { }
            public void showNoData() { }
            public void showError() { }
            public void showNoInternet() { }
            public void hideLoading() { }
            public void showMessage(String message) { }
            // Records only the size, so the wait below can match the loaded list of three.
            public void showLocalBiayaLain(List<LocalBiayaLain> list, boolean state) { shown.add("fees " + list.size()); }
            public void setButtonsState(boolean refreshing, boolean withShimmer) { }
            public void showConnectionError() { }
        });
        presenter.loadBiayaLain(false, true);
        // Picking is only meaningful once the presenter holds the loaded fees.
        StandIn.await("the fees", () -> shown.contains("fees 3"));

        // picking, as while the list reloads: the unpaid study tour and uniform, one after the other
        List<LocalBiayaLain> fees = LocalBiayaLain.getBiayaLain();
        for (int i = 0; i < fees.size(); i++) {
            // The paid book fee has sisa "0" and is skipped. The study tour and uniform are
            // picked, giving two calls.
            if (!fees.get(i).getSisa().equals("0")) presenter.onItemClicked(i, false, false);
        }
        presenter.openDetailList();
        // One openDetailList call must give exactly one showBiayaLain. It must carry both picks,
        // not only the last one.
        assertEquals(1, details.size());
        assertEquals(2, details.get(0).size());
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
     * is not in the layout.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
