package com.quateren.android.sekolahprofile;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.quateren.android.R;
import com.quateren.android.settings.StandIn;
import com.quateren.android.view.activity.StartRun;
import com.quateren.android.view.activity.mainActivity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The school profile menu opened from MainActivity (tipe "profileSekolah") and one
 * entry's content, against the school stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolProfileTest {

    @Test
    public void menuWithSchoolHeaderAndAnEntrysContent() {
        StandIn.signIn("1001", "budi1001");
        Application app = RuntimeEnvironment.getApplication();
        // Opens the school profile screen of MainActivity under Robolectric for a signed-in pupil.
        // It waits for the four-item menu, the school name and the logo, then opens one entry and
        // checks its HTML and title. It also checks that both the menu's and the entry's progress
        // bars are hidden.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("tipe", "profileSekolah")).setup().get();

        RecyclerView menu = activity.findViewById(R.id.profile_list);
        // The adapter may exist before its items arrive, so the test waits for both the count and
        // the entry's text.
        StandIn.await("the menu", () -> menu.getAdapter() != null && menu.getAdapter().getItemCount() == 4
                && StartRun.findText(menu, "Visi dan Misi") != null);
        assertEquals("SMP Demo Nusantara", ((TextView) activity.findViewById(R.id.profile_namasekolah)).getText().toString());
        ImageView logo = activity.findViewById(R.id.profile_img_sekolah);
        // The logo loads asynchronously; it is ready once a bitmap is set.
        StandIn.await("the logo", () -> logo.getDrawable() instanceof BitmapDrawable);
        // After loading, the menu's progress bar is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.menuprogres).getVisibility());

        // Clicking the menu entry opens a fragment tagged "detailProfileSekolah".
        StartRun.clickText(menu, "Visi dan Misi");
        // Waits for the fragment's view and for the WebView to receive its HTML through
        // loadDataWithBaseURL.
        StandIn.await("the entry", () -> {
            Fragment entry = activity.getSupportFragmentManager().findFragmentByTag("detailProfileSekolah");
            return entry != null && entry.getView() != null && shadowOf((WebView) entry.getView()
                    .findViewById(R.id.profil_sambutan_kepsek_isi)).getLastLoadDataWithBaseURL() != null;
        });
        View entry = activity.getSupportFragmentManager().findFragmentByTag("detailProfileSekolah").getView();
        // The entry's content is loaded as HTML with a base URL, so the test reads the data of the
        // last such call.
        String html = shadowOf((WebView) entry.findViewById(R.id.profil_sambutan_kepsek_isi)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<b>Visi:</b> Mewujudkan generasi yang cerdas, jujur dan peduli."));
        // The collapsing toolbar title repeats the menu entry's name.
        assertEquals("Visi dan Misi", ((CollapsingToolbarLayout) entry.findViewById(R.id.profil_sambutan_kepsek_collapsing_toolbar)).getTitle().toString());
        // Loading ended and the entry was found, so both the progress bar and the not-found view
        // are hidden.
        assertEquals(View.GONE, entry.findViewById(R.id.progressbar).getVisibility());
        assertEquals(View.GONE, entry.findViewById(R.id.not_found).getVisibility());
    }
}
