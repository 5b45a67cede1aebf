/*
 * Opens the payments screen of MainActivity twice for pupil 1001. The first launch is plain and
 * must show two tabs with tuition selected. The second carries a tipe_notif extra of biaya_lain;
 * its pager must start on the second tab, and that tab's list of other fees must fill with three
 * items.
 */
package com.quateren.android.ui.pembayaran;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.PicassoProvider;
import com.quateren.android.R;
import com.quateren.android.settings.StandIn;
import com.quateren.android.view.activity.mainActivity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The payments screen opened from MainActivity (tipe "pembayaran") shows its two
 * tabs on tuition; a notification about other fees (tipe_notif) opens the second tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTabsTest {

    /** Android creates Picasso's provider at start; Robolectric installs manifest providers only on demand. */
    @Before
    public void picasso() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.quateren.android.com.squareup.picasso");
    }

    @Test
    public void twoTabsAndOtherFeesNotificationOpensSecond() {
        StandIn.signIn("1001", "budi1001");
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("tipe", "pembayaran")).setup().get();

        TabLayout tabs = activity.findViewById(R.id.pembayaran2_tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("SPP Sekolah", tabs.getTabAt(0).getText().toString());
        assertEquals("Biaya Lain", tabs.getTabAt(1).getText().toString());
        // Without tipe_notif the pager starts on the first tab.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pembayaran2_pager)).getCurrentItem());

        // Built as a fresh activity, so the extra is present from its first setup.
        MainActivity fromNotification = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("tipe", "pembayaran")
                        .putExtra("tipe_notif", "biaya_lain")).setup().get();
        assertEquals(1, ((ViewPager) fromNotification.findViewById(R.id.pembayaran2_pager)).getCurrentItem());
        RecyclerView fees = fromNotification.findViewById(R.id.biayalain_recyler);
        // The fee list fills asynchronously, so the count of three is awaited rather than asserted
        // at once.
        StandIn.await("the other fees", () -> fees.getAdapter() != null && fees.getAdapter().getItemCount() == 3);
    }
}
