/*
 * Checks RaporPresenter's semester filtering against a RaporView that records every callback it
 * gets. Templates are saved locally for both semesters of the current school year. A "pindahtab"
 * intent for semester 2 must list only that semester's templates and open the first one as scores.
 * Selecting a template by position then either asks for its preview PDF or opens its scores.
 * StandIn.await polls the recorded list until enough callbacks have arrived, so each assertion
 * reads the callbacks in arrival order.
 */
package com.quateren.android.rapor;

import android.content.Intent;

import com.quateren.android.model.local.LocalNilaiUjian;
import com.quateren.android.model.local.LocalTempalteRapor;
import com.quateren.android.settings.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

/**
 * The rule the semester pages rest on (RaporPresenter): a "pindahtab" semester shows only that
 * semester's templates, the first one opens by itself, and a template opens as scores unless it
 * is a "preview" one, whose PDF is fetched instead (here not uploaded: no data).
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateSelectionTest {

    /**
     * A copy-on-write list, so the await conditions can read it while callbacks append to it,
     * possibly from another thread.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    /**
     * Each callback becomes one short string; showTemplates records the semester id, then every
     * template id in the order given.
     */
    private final RaporView view = new RaporView() {
        public void displayNilaiUjian(List<LocalNilaiUjian> scores) { calls.add("scores " + scores.size()); }
        public void showTemplates(List<LocalTempalteRapor> templates, String semesterId) {
            StringBuilder names = new StringBuilder("templates " + semesterId);
            for (LocalTempalteRapor t : templates) names.append(' ').append(t.getIdtemplate());
            calls.add(names.toString());
        }
        public void showTimeoutError() { calls.add("timeout"); }
        public void showError() { calls.add("error"); }
        public void showToolbar() { }
        public void hideToolbar() { }
        public void showMessage(String message) { calls.add("logout " + message); }
        public void openPdfFile(File path) { calls.add("pdf"); }
        public void showNoData() { calls.add("no data"); }
        public void onPdfSaved() { calls.add("pdf saved"); }
        public void showNoConnection() { calls.add("offline"); }
    };

    @Test
    public void semesterPicksItsTemplatesAndPreviewTemplatesFetchThePdf() throws Exception {
        StandIn.signIn("1001", "budi1001");
        LocalDate today = LocalDate.now();
        // The school year starts in July: in a month from July on, the current calendar year is
        // used, otherwise the previous one, so the saved templates belong to the year the
        // presenter treats as current.
        String year = String.valueOf(today.getMonthValue() >= 7 ? today.getYear() : today.getYear() - 1);
        template(year, "1", "uts", "nilai");
        template(year, "2", "uts", "nilai");
        template(year, "2", "uas", "preview");
        // a template the school sent without a preview flag
        new LocalTempalteRapor(year, year, "2", "uts", year + "-2-ulang", "uts", "1", "80", "yes", null, "1").save();

        RaporPresenter presenter = new RaporPresenter();
        presenter.attachView(view);
        presenter.handleIntent(new Intent("pindahtab").putExtra("semester", "2"));
        StandIn.await("the scores", () -> calls.size() >= 2);
        // Only the three semester 2 templates are listed, in the order they were saved, and the
        // semester 1 template is left out; the list comes before the scores because the first
        // template is opened automatically.
        assertEquals("templates 2 " + year + "-2-uts " + year + "-2-uas " + year + "-2-ulang", calls.get(0));
        // The server answers the first template's scores with seven entries.
        assertEquals("scores 7", calls.get(1));

        // Position 1 is the "uas" template marked "preview": it fetches a PDF, which was not
        // uploaded, so the view reports no data.
        presenter.onTemplateSelected(1);
        StandIn.await("the preview answer", () -> calls.size() >= 3);
        assertEquals("no data", calls.get(2));

        // without a preview flag it opens as scores
        presenter.onTemplateSelected(2);
        // Position 2 is the template saved with a null mode, and it falls back to scores.
        StandIn.await("its scores", () -> calls.size() >= 4);
        assertEquals("scores 7", calls.get(3));
    }

    /**
     * Saves a template whose id is "year-semester-type". The mode argument ("nilai" or "preview")
     * decides whether selecting it shows scores or fetches a PDF.
     */
    private static void template(String year, String semester, String type, String mode) {
        new LocalTempalteRapor(year, year, semester, type, year + "-" + semester + "-" + type, type, "1", "80",
                "yes", mode, "1").save();
    }
}
