/*
 * Drives the report card screen of MainActivity end to end under Robolectric for a signed-in
 * pupil, with PdfRenderer replaced by ShadowPdfRenderer. Each test first waits for semester 1 of
 * the current year to load. It then switches tabs or years, downloads a template, goes offline or
 * installs server answers through SchoolFaults. Helpers find the resumed semester page under the
 * "dataSemester" fragment, its first template page and its drawn PDF. The assertions check what is
 * shown, what is stored in LocalTahunAjaran and which files are saved or opened.
 */
package com.quateren.android.rapor2;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quateren.android.R;
import com.quateren.android.model.local.LocalTahunAjaran;
import com.quateren.android.settings.SchoolFaults;
import com.quateren.android.settings.StandIn;
import com.quateren.android.view.widget.LogoutDialog;
import com.quateren.android.view.activity.StartRun;
import com.quateren.android.ui.tiperapor.TipeRaporFragment;
import com.quateren.android.view.activity.mainActivity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Report cards opened from MainActivity (tipe "rapor") against the school
 * stand-in, pupil 1001 (this year: semester 1 UTS and UAS, semester 2 UTS without PDF; last year:
 * PDF previews of both semesters; two years ago: semester 2's only).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class ReportCardTest {

    // Rebuilt by some tests to start the screen again, for example offline or with different
    // server answers.
    private MainActivity activity;
    private Intent intent;

    // Signs in and grants external storage writing before the activity is set up, because the
    // tests check that downloaded PDFs are saved to storage.
    @Before
    public void setUp() {
        StandIn.signIn("1001", "budi1001");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        intent = new Intent(app, MainActivity.class).putExtra("tipe", "rapor");
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    // Label of the school year that lies `back` years before the current one. For example, with
    // back 1 in a month from July on in year Y, start is Y-1 and the label is "Y-1/Y".
    private static String schoolYear(int back) {
        LocalDate today = LocalDate.now();
        int start = (today.getMonthValue() >= 7 ? today.getYear() : today.getYear() - 1) - back;
        return start + "/" + (start + 1);
    }

    /** The resumed semester page ("1" or "2") of the report screen, or null. */
    private Fragment page(String semester) {
        // The semester pages are children of the fragment tagged "dataSemester".
        Fragment screen = activity.getSupportFragmentManager().findFragmentByTag("dataSemester");
        for (Fragment f : screen.getChildFragmentManager().getFragments()) {
            // Only a resumed page with a view counts, so a page that was built but is off screen
            // is not returned.
            if (f.isResumed() && f.getView() != null && semester.equals(f.getArguments().getString("semester"))) {
                return f;
            }
        }
        return null;
    }

    // Returns -1 when the page is missing and 0 when the list has no adapter or is hidden, so
    // waiting for a count of 7 keeps polling in both cases.
    private int scoreRows(String semester) {
        Fragment page = page(semester);
        if (page == null) return -1;
        RecyclerView list = page.getView().findViewById(R.id.rapor_semester_nilai);
        return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getItemCount();
    }

    /** The template page shown first in a semester page, or null. */
    private View firstTemplate(String semester) {
        // Template pages are children of the semester page; the one with "posisi" 0 is the first
        // tab.
        if (page(semester) == null) return null;
        for (Fragment f : page(semester).getChildFragmentManager().getFragments()) {
            if (f instanceof TipeRaporFragment && f.getArguments().getInt("posisi") == 0) {
                return f.getView();
            }
        }
        return null;
    }

    // Reads the text of the TextView with this id under root; it fails if the id is missing or is
    // not a TextView.
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // In the current year, semester 1's first template is the mid-semester report with rank 5, and
    // its download opens the saved PDF in a viewer.
    @Test
    public void yearScoresRankAndDownloadedPdfOpened() {
        StandIn.await("semester 1 scores", () -> scoreRows("1") == 7 && firstTemplate("1") != null);
        assertEquals(schoolYear(0), text(activity.findViewById(R.id.parent_rapor), R.id.semester_tahun_ajran));
        ViewPager tabs = activity.findViewById(R.id.rapor_pager);
        // The pager's second page is titled for semester 2.
        assertEquals("Semester 2", tabs.getAdapter().getPageTitle(1));

        View template = firstTemplate("1");
        assertEquals("Ujian Tengah Semester", text(template, R.id.item_rapor_tipe_tipe_rapor));
        assertEquals("5", text(template, R.id.item_rapor_tipe_rank));
        assertEquals(View.VISIBLE, template.findViewById(R.id.item_rapor_tipe_rank).getVisibility());

        // The download saves the PDF and starts a viewer intent. peekNextStartedActivity leaves
        // the intent queued so that getNextStartedActivity can take it afterwards.
        template.findViewById(R.id.item_rapor_tipe_tipe_download).performClick();
        StandIn.await("the PDF viewer", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The viewer gets a content URI from the app's provider authority, not a file path.
        assertEquals("com.quateren.android.provider", viewer.getData().getAuthority());
        assertTrue(viewer.getData().getPath().endsWith("Semester 1 Ujian Tengah Semester.pdf"));
    }

    // Semester 2 of the current year has a template whose PDF was not uploaded, so downloading it
    // only shows a toast. Last year's semester 1 is a preview whose PDF is drawn straight into the
    // page.
    @Test
    public void otherSemesterNotUploadedAndLastYearsPreview() {
        StandIn.await("semester 1 scores", () -> scoreRows("1") == 7 && firstTemplate("1") != null);
        ViewPager tabs = activity.findViewById(R.id.rapor_pager);
        // Moving to the second tab resumes the semester 2 page, which page() requires.
        tabs.setCurrentItem(1);
        StandIn.await("semester 2 scores", () -> scoreRows("2") == 7 && firstTemplate("2") != null);
        View template = firstTemplate("2");
        // Semester 2's first template shows rank 3.
        assertEquals("3", text(template, R.id.item_rapor_tipe_rank));
        template.findViewById(R.id.item_rapor_tipe_tipe_download).performClick();
        StandIn.await("the not-uploaded toast", () -> "Rapor Belum Diunggah".equals(ShadowToast.getTextOfLatestToast()));

        // Last year's semester pages are PDF previews.
        chooseYear(1);
        StandIn.await("the preview PDF", () -> {
            Fragment page = page("1");
            if (page == null) return false;
            LinearLayout pdf = page.getView().findViewById(R.id.rapor_semester_pdf);
            // One child view under the PDF container means one page was drawn, since the renderer
            // counts a single page object in that file.
            return pdf.getVisibility() == View.VISIBLE && pdf.getChildCount() == 1 && firstTemplate("1") != null
                    && "Rapor Akhir Semester".equals(text(firstTemplate("1"), R.id.item_rapor_tipe_tipe_rapor));
        });
        // The preview is saved under the app's external files directory, with no space between
        // "Semester" and the number.
        File saved = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null),
                "Edupongo/Edupongo Document/Semester1 Rapor Akhir Semester.pdf");
        assertTrue(saved.length() > 0);
        // The drawn bitmap is mapped back to the text of its PDF, so this checks that semester 1's
        // file was drawn.
        assertTrue(drawn("1").contains("Semester 1"));
    }

    @Test
    public void eachSemesterTabDrawsOnlyItsOwnPdf() {
        StandIn.await("semester 1 scores", () -> scoreRows("1") == 7);
        // two years ago only semester 2 has a report; the page off screen downloads it
        chooseYear(2);
        // drawn() does not need a resumed page, so the semester 2 page can be checked while
        // semester 1 is on screen.
        StandIn.await("semester 2's PDF", () -> drawn("2") != null);
        assertTrue(drawn("2").contains("Semester 2"));
        // Semester 1 has no report that year, so its page must draw nothing rather than semester
        // 2's PDF.
        assertNull(drawn("1"));
    }

    // After a successful load, restarting without a network shows the stored school year and its
    // templates again.
    @Test
    public void offlineTheStoredYearAndItsTemplatesShowAgain() {
        StandIn.await("semester 1 scores", () -> scoreRows("1") == 7 && firstTemplate("1") != null);
        Application app = RuntimeEnvironment.getApplication();
        // With no active network the app reports no connection, so the new activity can only use
        // what was stored locally.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        StandIn.await("the stored templates", () -> firstTemplate("1") != null);
        assertEquals(schoolYear(0), text(activity.findViewById(R.id.parent_rapor), R.id.semester_tahun_ajran));
        assertEquals("Ujian Tengah Semester", text(firstTemplate("1"), R.id.item_rapor_tipe_tipe_rapor));
    }

    // The year list is answered with one year of two semesters whose properties differ, and each
    // stored row must keep its own semester's values.
    @Test
    public void eachSemesterKeepsItsOwnReportSettings() throws IOException {
        StandIn.await("semester 1 scores", () -> scoreRows("1") == 7);
        // The label starts with the four-digit start year.
        int start = Integer.parseInt(schoolYear(0).substring(0, 4));
        // Semester ids are start*10+1 and start*10+2, so with start Y they are 10Y+1 and 10Y+2.
        // Semester 1 is "nilai" shown "1", and semester 2 is "preview" shown "0".
        String years = "{\"error\":false,\"error_message\":\"\",\"data\":[{\"id\":\"" + start + "\",\"ta\":\""
                + schoolYear(0) + "\",\"semester\":[{\"id\":" + (start * 10 + 1) + ",\"nama\":\"Semester 1\","
                + "\"property\":{\"raport\":\"nilai\",\"show\":\"1\"}},{\"id\":" + (start * 10 + 2)
                + ",\"nama\":\"Semester 2\",\"property\":{\"raport\":\"preview\",\"show\":\"0\"}}]}]}";
        // try-with-resources closes the SchoolFaults once the years are stored, before the
        // assertions read the database.
        try (SchoolFaults school = new SchoolFaults().answer("v2/rapor/list-ta", 200, years).use()) {
            activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            // Waits for both rows and for the second row's type, so the assertions below do not
            // read the rows before they are fully written.
            StandIn.await("the years", () -> LocalTahunAjaran.getAllTahunAjaran().size() == 2
                    && "preview".equals(LocalTahunAjaran.getAllTahunAjaran().get(1).getTipe()));
        }
        LocalTahunAjaran first = LocalTahunAjaran.getAllTahunAjaran().get(0);
        LocalTahunAjaran second = LocalTahunAjaran.getAllTahunAjaran().get(1);
        assertEquals(Integer.valueOf(start * 10 + 1), first.getSemester());
        assertEquals("nilai", first.getTipe());
        assertEquals("1", first.getShow());
        assertEquals(Integer.valueOf(start * 10 + 2), second.getSemester());
        assertEquals("0", second.getShow());
    }

    // When both report requests return the error answer with status 200, the logout dialog
    // appears. The report stored from the earlier load stays on screen and the progress bar is
    // hidden.
    @Test
    public void aRefusedSessionShowsTheLogoutDialogOverTheStoredReport() throws IOException {
        StandIn.await("semester 1 scores", () -> scoreRows("1") == 7 && firstTemplate("1") != null);
        try (SchoolFaults school = new SchoolFaults().answer("v2/rapor/list-ta", 200, SchoolFaults.ERROR_ANSWER)
                .answer("v2/rapor/list-nilai-semester", 200, SchoolFaults.ERROR_ANSWER).use()) {
            activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            StandIn.await("the logout dialog over the stored report", () -> ShadowDialog.getLatestDialog() instanceof LogoutDialog
                    && ShadowDialog.getLatestDialog().isShowing() && firstTemplate("1") != null
                    && activity.findViewById(R.id.rapor_progres).getVisibility() == View.GONE);
        }
        // The stored year is still the one shown under the dialog.
        assertEquals(schoolYear(0), text(activity.findViewById(R.id.parent_rapor), R.id.semester_tahun_ajran));
    }

    // Picks a school year through the dialog opened from the year label, then waits until the
    // label shows that year.
    private void chooseYear(int back) {
        activity.findViewById(R.id.semester_tahun_ajran).performClick();
        // The year list lives in the dialog's window, not in the activity's views.
        View list = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Entries read "Tahun " followed by the year label; the list may fill in after the dialog
        // opens, so the test waits for the entry.
        StandIn.await("the year list", () -> StartRun.findText(list, "Tahun " + schoolYear(back)) != null);
        StartRun.clickText(list, "Tahun " + schoolYear(back));
        StandIn.await("the year's name", () -> schoolYear(back).equals(text(activity.findViewById(R.id.parent_rapor), R.id.semester_tahun_ajran)));
    }

    /** The text of the PDF drawn in the semester page of the year shown, on screen or not; null if none. */
    private String drawn(String semester) {
        // Unlike page(), any semester page with a view is accepted, resumed or not.
        Fragment screen = activity.getSupportFragmentManager().findFragmentByTag("dataSemester");
        for (Fragment f : screen.getChildFragmentManager().getFragments()) {
            if (f.getView() != null && semester.equals(f.getArguments().getString("semester"))) {
                LinearLayout pdf = f.getView().findViewById(R.id.rapor_semester_pdf);
                // The first ImageView child holds the first page's bitmap, and ShadowPdfRenderer
                // recorded which PDF text was rendered into it.
                return pdf.getChildCount() == 0 ? null
                        : ShadowPdfRenderer.drawnFrom.get(((BitmapDrawable) ((ImageView) pdf.getChildAt(0)).getDrawable()).getBitmap());
            }
        }
        return null;
    }
}
