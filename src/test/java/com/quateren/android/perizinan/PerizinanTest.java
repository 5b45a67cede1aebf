/*
 * Logs pupil 1001 in through StartRun, opens MainActivity on the "perizinan" screen, and checks
 * the list, the request form and the chat it opens against the school's answers and the
 * LocalPerizinan cache. The helpers share the activity and its controller, so openList must run
 * before rows, shown, openForm or submit, and openForm before submit. A fragment counts as shown
 * only when it is resumed, so one that is still in the manager but not resumed is not taken for
 * the one on screen. The tests cover sending with an attachment, offline refusals, refetching a
 * request missing from the cache, asking the admin about a rejection, and a failed load followed
 * by an empty one.
 */
package com.quateren.android.perizinan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.activeandroid.query.Delete;
import com.pixplicity.easyprefs.library.Prefs;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.model.ModelListPerizinan;
import com.quateren.android.model.local.LocalPerizinan;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.settings.SchoolFaults;
import com.quateren.android.view.activity.StartRun;
import com.quateren.android.view.activity.login.LoginActivity2;
import com.quateren.android.view.activity.mainActivity.MainActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Permission requests (MainActivity tipe "perizinan") against the school
 * stand-in, pupil 1001: the list, a new request with a file, the form's refusals, and the
 * rejected request's question to the admin.
 */
@RunWith(RobolectricTestRunner.class)
public class PerizinanTest {

    /**
     * Permissions, prefs and connectivity are set on this application and seen by the activity
     * built from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can pause, resume and destroy the same activity.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Android creates Picasso's provider at start; Robolectric installs manifest providers on demand.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.quateren.android.com.squareup.picasso");
        // Granted before the activity is built, so its permission checks see these as held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private String logIn() {
        StartRun.logIn(new Intent(app, LoginActivity2.class), "1001", "budi1001");
        // Reads back the token the login stored so the test can query the API directly; it is
        // empty if none was stored.
        return Prefs.getString(PreferenceKeys.tokenKey, "");
    }

    private PerizinanFragment openList() {
        screen = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("tipe", "perizinan")).setup();
        activity = screen.get();
        // setup() takes the activity through resume, so the fragment tagged "perizinan" has its
        // view when this returns.
        return (PerizinanFragment) activity.getSupportFragmentManager().findFragmentByTag("perizinan");
    }

    private RecyclerView rows() {
        return activity.findViewById(R.id.izin_list_izin);
    }

    /**
     * Returns null unless the tagged fragment exists and is resumed.
     */
    private Fragment shown(String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isResumed() ? f : null;
    }

    private void openForm() {
        activity.findViewById(R.id.izin_floating_btn).performClick();
        StartRun.await("the form", () -> shown("postIzin") != null);
    }

    /**
     * "izin" picks the izin radio button; any other value picks sakit.
     */
    private void submit(String note, String type) {
        ((EditText) activity.findViewById(R.id.izin_keterangan)).setText(note);
        activity.findViewById(type.equals("izin") ? R.id.izin_radio_izin : R.id.izin_radio_sakit).performClick();
        activity.findViewById(R.id.izin_submit).performClick();
    }

    @Test
    public void aNewRequestWithAFileIsSentAndListedPending() throws Exception {
        String token = logIn();
        // Asked of the school before the screen opens, to know how many rows the list should
        // reach.
        List<ModelListPerizinan.Data> atSchool = EduPongoApplication.from(app).getBaseApi()
                .getListPerizinan(token).blockingFirst().data;
        openList();
        StartRun.await("the list", () -> rows().getAdapter() != null && rows().getAdapter().getItemCount() == atSchool.size());
        // The cache's first row matches the school's first, so both are ordered the same way.
        assertEquals(atSchool.get(0).idPerizinan, LocalPerizinan.getAllDataIzin().get(0).getIdPerizinan());

        openForm();
        // This small file in the cache directory is what the picker result hands back.
        File letter = new File(app.getCacheDir(), "surat-dokter.pdf");
        try (FileOutputStream out = new FileOutputStream(letter)) {
            out.write("%PDF-1.4 surat dokter".getBytes());
        }
        activity.findViewById(R.id.izin_file).performClick();
        // The attach button starts a chooser for a result; the test answers it directly with the
        // file's URI.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(letter)));
        RecyclerView attachments = activity.findViewById(R.id.izin_list_attachment);
        StartRun.await("the attachment", () -> attachments.getAdapter() != null && attachments.getAdapter().getItemCount() == 1);

        // The time stamp makes this note distinct from any request sent in earlier runs.
        String note = "Periksa ke dokter gigi " + System.currentTimeMillis();
        submit(note, "izin");
        StartRun.await("the list again", () -> shown("perizinan") != null);
        // The wait ends once the cached newest request has the note and status "pending" and its
        // row reads "Pending".
        StartRun.await("the request pending", () -> {
            LocalPerizinan mine = LocalPerizinan.getAllDataIzin().get(0);
            return mine.getKeterangan().equals(note) && mine.getStatus().equals("pending")
                    && rows().findViewHolderForAdapterPosition(0) != null
                    && "Pending".equals(((TextView) rows().findViewHolderForAdapterPosition(0).itemView
                    .findViewById(R.id.item_perizinan_keterangan)).getText().toString());
        });
        // The school's newest request now carries the note, type and pending status, and its id
        // matches the cached row.
        ModelListPerizinan.Data sent = EduPongoApplication.from(app).getBaseApi().getListPerizinan(token)
                .blockingFirst().data.get(0);
        assertEquals(note, sent.keterangan);
        assertEquals("izin", sent.tipeAbsen);
        assertEquals("pending", sent.status);
        assertEquals(sent.idPerizinan, LocalPerizinan.getAllDataIzin().get(0).getIdPerizinan());
    }

    @Test
    public void offlineTheEmptyListAndTheFormRefusesBlankFieldsAndAMissingAttachment() {
        logIn();
        // Empties the cache so nothing can fill the list while offline.
        LocalPerizinan.deleteAllPerizinan();
        // With no active network info the app sees no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PerizinanFragment list = openList();
        StartRun.await("the empty list", () -> list.noDataText.getText().toString().equals("Tidak Ada Pengajuan Izin"));
        // Offline, the list shows its empty text and a no-connection toast.
        assertEquals("Tidak ada koneksi", ShadowToast.getTextOfLatestToast());

        openForm();
        // An empty note is refused first, before any attachment check.
        submit("", "sakit");
        assertEquals("Harap isi data dengan lengkap", ShadowToast.getTextOfLatestToast());
        submit("Demam", "sakit");
        // With a note but no file, the missing attachment is refused.
        assertEquals("Harap lampirkan bukti", ShadowToast.getTextOfLatestToast());
        assertEquals(0, LocalPerizinan.getAllDataIzin().size());
        // Refusals keep the form open and cache nothing.
        assertNotNull(shown("postIzin"));
    }

    @Test
    public void newerOnesAfterTheNewestCachedIdAndARejectedRequestAsksTheAdminInChat() {
        logIn();
        openList();
        StartRun.await("the list", () -> rows().getAdapter() != null && rows().getAdapter().getItemCount() > 0);
        int count = rows().getAdapter().getItemCount();
        // the newest one missing from the cache comes back on the next visit, asked for after the newest cached id
        String newest = LocalPerizinan.getAllDataIzin().get(0).getIdPerizinan();
        // Removes the newest request from the cache only; the school still has it.
        new Delete().from(LocalPerizinan.class).where("idPerizinan = ?", newest).execute();
        // Pausing and resuming reloads the list. The wait needs the removed id back on top with
        // the row count unchanged, so nothing is listed twice.
        screen.pause().resume();
        StartRun.await("the newer one", () -> LocalPerizinan.getAllDataIzin().get(0).getIdPerizinan().equals(newest)
                && rows().getAdapter().getItemCount() == count);

        List<LocalPerizinan> requests = LocalPerizinan.getAllDataIzin();
        int rejected = -1;
        // Finds the first "ditolak" request, and the assertion requires the school's data to
        // contain one.
        for (int i = 0; i < requests.size() && rejected < 0; i++) {
            if (requests.get(i).getStatus().equals("ditolak")) rejected = i;
        }
        assertTrue(rejected >= 0);
        LocalPerizinan request = requests.get(rejected);
        final int position = rejected;
        // Scrolled first so a holder exists for the row.
        rows().scrollToPosition(position);
        StartRun.await("its row", () -> rows().findViewHolderForAdapterPosition(position) != null);
        // The contact-admin button on a rejected row is what opens the chat.
        rows().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_perizinan_hubadmin).performClick();

        StartRun.await("the chat", () -> shown("postchat") != null);
        // The chat opens with message category "1" stored in prefs.
        assertEquals("1", Prefs.getString(PreferenceKeys.messageCategoryKey, ""));
        // The question is built from the request's type and dates and reaches the chat fragment as
        // "isiText".
        assertEquals("Mohon maaf saya ingin bertanya, pengajuan " + request.getTipeAbsen() + " pada tanggal "
                        + request.getTglAwal() + " hingga " + request.getTglAkhir() + " kenapa ditolak?",
                shown("postchat").getArguments().getString("isiText"));
    }

    @Test
    public void aFailedLoadShowsTheErrorAndAnEmptyReloadEndsTheRefresh() throws Exception {
        logIn();
        LocalPerizinan.deleteAllPerizinan();
        // The list path answers 500 until it is replaced below.
        try (SchoolFaults school = new SchoolFaults().answer("absensi/perizinan", 500, "").use()) {
            PerizinanFragment list = openList();
            StartRun.await("the error", () -> "Periksa kembali jaringan internet Anda ".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("Tidak Ada Pengajuan Izin", list.noDataText.getText().toString());

            // pulled again, the school now has no requests
            school.answer("absensi/perizinan", 200, "{\"error\":false,\"error_message\":\"\",\"data\":[]}");
            // The new answer holds an empty data list, so the reload must end with no rows.
            SwipeRefreshLayout swipe = activity.findViewById(R.id.izin_swiper);
            swipe.setRefreshing(true);
            // setRefreshing(true) does not notify the listener, so the private mListener field is
            // read by reflection and called as a pull would call it. This depends on the library
            // keeping that field name.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            // Ends once the screen calls setRefreshing(false) after the empty answer.
            StartRun.await("the refresh ended", () -> !swipe.isRefreshing());
            // The empty answer shows the no-data view.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.izin_no_data).getVisibility());
        }
        // Takes the activity through pause, stop and destroy after the faults are closed.
        screen.pause().stop().destroy();
    }
}
