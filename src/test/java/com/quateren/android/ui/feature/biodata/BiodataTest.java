/*
 * Opens MainActivity on the biodata screen for pupil 1001 and checks the name, class, title, five
 * data rows and photo, and that the progress bar is hidden once loading ends. A second test
 * answers the biodata request with status 500 and an empty body, and expects the connection toast.
 */
package com.quateren.android.ui.feature.biodata;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quateren.android.R;
import com.quateren.android.settings.SchoolFaults;
import com.quateren.android.settings.StandIn;
import com.quateren.android.view.activity.StartRun;
import com.quateren.android.view.activity.mainActivity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The pupil's biodata opened from MainActivity (tipe "biodata") against the school
 * stand-in: name, class, photo and the data rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class BiodataTest {

    @Test
    public void pupilsDataWithPhoto() {
        StandIn.signIn("1001", "budi1001");
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("tipe", "biodata")).setup().get();

        RecyclerView rows = activity.findViewById(R.id.biodata_recyclerview);
        // The address row label appears only once the list is bound, so it marks that the data has
        // arrived.
        StandIn.await("the biodata", () -> rows.getAdapter() != null && StartRun.findText(rows, "Alamat") != null);
        assertEquals("Budi Santoso", ((TextView) activity.findViewById(R.id.biodata_textview_nama)).getText().toString());
        assertEquals("7A", ((TextView) activity.findViewById(R.id.biodata_textview_kelas)).getText().toString());
        assertEquals("Budi Santoso", activity.getSupportActionBar().getTitle().toString());
        // Five rows, each with a label and a value; the loop below finds every one by exact text,
        // which needs the tall screen so all rows are laid out.
        assertEquals(5, rows.getAdapter().getItemCount());
        for (String shown : new String[]{"NISN", "0091234501", "NIS", "1001", "Orang Tua / Wali", "Agus Santoso",
                "Tempat, Tanggal Lahir", "Bandung, 12 Maret 2012", "Jl. Melati No. 5, Bandung"}) {
            assertNotNull(shown, StartRun.findText(rows, shown));
        }
        ImageView photo = activity.findViewById(R.id.biodata_imageview_foto);
        // The photo arrives after the texts, so it gets its own wait for a decoded bitmap.
        StandIn.await("the photo", () -> photo.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void aServerErrorWithNothingStoredShowsTheConnectionError() throws IOException {
        StandIn.signIn("1001", "budi1001");
        // Declared in try-with-resources so close() runs even when an assertion inside fails.
        try (SchoolFaults school = new SchoolFaults().answer("biodata", 500, "").use()) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment
                    .getApplication(), MainActivity.class).putExtra("tipe", "biodata")).setup().get();
            // Matched exactly, trailing space included.
            StandIn.await("the error", () -> "Periksa kembali jaringan internet Anda ".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
        }
    }
}
