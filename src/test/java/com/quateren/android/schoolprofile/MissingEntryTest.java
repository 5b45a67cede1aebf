/*
 * Checks that SchoolProfilePresenter handles an entry the server answers without content: the view
 * should see loading start, loading end, then the "not found" state, in that order.
 */
package com.quateren.android.schoolprofile;

import android.view.View;

import com.quateren.android.model.ModelProfilSekolah;
import com.quateren.android.settings.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * An entry without content (the school's answer for an unknown entry) shows "not found" and ends
 * the loading spinner.
 */
@RunWith(RobolectricTestRunner.class)
public class MissingEntryTest {

    /**
     * A plain list is enough here, because the assertion only reads it after await has seen all
     * three callbacks.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Records callbacks as strings; setNotFoundVisibility becomes "not found" only for
     * View.VISIBLE.
     */
    private final SchoolProfileView view = new SchoolProfileView() {
        public void showProfile(ModelProfilSekolah.Data data) { calls.add("profile"); }
        public void showMessage(String message) { calls.add("logout " + message); }
        public void showConnectionError() { calls.add("connection"); }
        public void showLoading() { calls.add("loading"); }
        public void hideLoading() { calls.add("loaded"); }
        public void setNotFoundVisibility(int status) { calls.add(status == View.VISIBLE ? "not found" : "found"); }
    };

    @Test
    public void entryWithoutContentShowsNotFoundAndEndsLoading() {
        StandIn.signIn("1001", "budi1001");
        SchoolProfilePresenter presenter = new SchoolProfilePresenter();
        presenter.attach(view);
        // An entry id the server answers with no content.
        presenter.loadSchoolProfile("tidak-ada");
        StandIn.await("the answer", () -> calls.size() >= 3);
        // Comparing the whole list also proves that no profile, error or logout callback was made.
        assertEquals("[loading, loaded, not found]", calls.toString());
    }
}
