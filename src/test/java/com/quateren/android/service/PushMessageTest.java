/*
 * Drives the push-message service end to end under Robolectric. push() starts the messaging
 * service with a data message as intent extras, and the posted notification is read back from the
 * shadow notification manager. tap() replays the notification's content intent into Home3Activity
 * and returns the screen home forwards to, which is then used to build MainActivity and check the
 * fragment it shows. Every test starts with the pupil with NIS 1001 and user id 501 logged in by
 * logIn(). Notifications, Prefs and stored pupils carry over between the pushes inside one test,
 * so each check relies on its own notification id.
 */
package com.quateren.android.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pixplicity.easyprefs.library.Prefs;
import com.quateren.android.R;
import com.quateren.android.model.local.LocalFitur;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.view.activity.StartRun;
import com.quateren.android.view.activity.home3.Home3Activity;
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
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A data message as Firebase hands it to MyFirebaseMessagingService1,
 * the notification it posts, its tap through Home3Activity to the screen of the tag, and the
 * "feature" message that has home reload its tiles. Budi (NIS 1001) has user id 501.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Intent the login led to; only the feature test uses it, to start home as the login would.
     */
    private Intent homeIntent;

    @Before
    public void logIn() {
        // Robolectric starts no content providers, so Picasso's is set up by hand under the app's
        // authority before any screen loads images.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.quateren.android.com.squareup.picasso");
        homeIntent = StartRun.logIn(new Intent(app, LoginActivity2.class), "1001", "budi1001");
    }

    /** Starts the messaging service as Firebase does, with the data message as extras (key, value, ...). */
    static void push(String... data) {
        Application app = RuntimeEnvironment.getApplication();
        Intent message = new Intent(app, MyFirebaseMessagingService1.class);
        for (int i = 0; i < data.length; i += 2) {
            // Extras go in pairs, data[i] as key and data[i + 1] as value; an odd count throws
            // ArrayIndexOutOfBoundsException on the last key.
            message.putExtra(data[i], data[i + 1]);
        }
        // A fresh service is built for every message, and its start command runs before push
        // returns.
        Robolectric.buildService(MyFirebaseMessagingService1.class, message).create().startCommand(0, 1);
    }

    private static void pushFor501(String tag) {
        // Every push for user 501 carries group "2" and related id "1", so the final Prefs check
        // in the first test sees group 2 whichever case ran last.
        push("tag", tag, "user_id", "501", "username", "demo", "title", "Judul " + tag, "body", "Isi",
                "id_terkait", "1", "id_group", "2");
    }

    static ShadowNotificationManager notifications() {
        // Shadow of the real NotificationManager, so getNotification(id) and size() see every
        // notification the service posted in this test.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Taps the notification: Home3Activity opens with its intent; returns the screen home starts. */
    private static Intent tap(Notification notification) {
        // The PendingIntent's saved intent is what a tap would fire; here it must be usable to
        // build Home3Activity.
        Intent launch = shadowOf(notification.contentIntent).getSavedIntent();
        Home3Activity home = Robolectric.buildActivity(Home3Activity.class, launch).setup().get();
        // Home forwards the tap to another screen, and the intent it starts next is what the tests
        // check.
        return StartRun.nextStarted(home);
    }

    private static String shownIn(MainActivity main) {
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // Null when MainActivity put no fragment in the container, which is what the last test
        // expects.
        return shown == null ? null : shown.getTag();
    }

    @Test
    public void aMessageForThePupilPostsANotificationWhoseTapOpensTheScreenOfItsTag() {
        String[][] cases = {
                // tag, notification id, MainActivity "tipe", screen shown
                {"pengumuman", "502", "pengumuman", "detailPengumuman"},
                {"spp_bayar", "504", "pembayaran", "pembayaran"},
                {"biaya_lain_tambah", "505", "pembayaran", "pembayaran"},
                {"perizinan#sukses", "507", "perizinan", "perizinan"},
                {"telat", "506", "absensi", "absensi"},
                {"feedback", "503", "contact", "pesan"}};
        // All cases run in one test, so notifications pile up; each case reads only its own id.
        for (String[] c : cases) {
            pushFor501(c[0]);
            Notification posted = notifications().getNotification(Integer.parseInt(c[1]));
            assertNotNull(c[0], posted);
            assertEquals("notif", posted.getChannelId());
            Intent screen = tap(posted);
            assertEquals(c[0], c[2], screen.getStringExtra("tipe"));
            MainActivity main = Robolectric.buildActivity(MainActivity.class, screen).setup().get();
            // Waits because the fragment is added through the main looper; note that the feedback
            // case expects tipe contact but a fragment tagged pesan.
            StartRun.await(c[3], () -> c[3].equals(shownIn(main)));
            if (c[2].equals("pembayaran")) {
                // tuition is the first tab, other fees the second
                int tab = ((ViewPager) main.findViewById(R.id.pembayaran2_pager)).getCurrentItem();
                // For example, biaya_lain_tambah expects tab 1 and spp_bayar expects tab 0.
                assertEquals(c[0], c[0].contains("biaya_lain") ? 1 : 0, tab);
            }
        }
        // the chat of the message's group
        assertEquals("2", Prefs.getString(PreferenceKeys.messageCategoryKey, ""));
    }

    @Test
    public void aSecondMessageOfTheSameKindReplacesTheFirstWithItsOwnTap() {
        // Both pushes are announcements for user 501, so both land on id 502.
        push("tag", "pengumuman", "user_id", "501", "username", "demo", "title", "Pertama", "body", "Isi", "id_terkait", "1");
        push("tag", "pengumuman", "user_id", "501", "username", "demo", "title", "Kedua", "body", "Isi", "id_terkait", "2");
        Notification posted = notifications().getNotification(502);
        assertEquals("Kedua", posted.extras.getString(Notification.EXTRA_TITLE));
        // The tap carries the second message's id_terkait, so the replaced notification's intent
        // is not reused.
        assertEquals("2", tap(posted).getStringExtra("idPengumuman"));
    }

    @Test
    public void aMessageForAnotherStoredPupilSwitchesToThatPupilFirst() {
        // Adds a second pupil through the add-member path; the next line shows that login leaves
        // 1002 as the active pupil.
        StartRun.logIn(new Intent(app, LoginActivity2.class).putExtra(PreferenceKeys.addMemberKey, "ok"), "1002", "siti1002");
        assertEquals("1002", LocalSiswa.findByaktif("on").getNis());

        pushFor501("pengumuman");
        Intent screen = tap(notifications().getNotification(502));

        assertEquals("pengumuman", screen.getStringExtra("tipe"));
        // Tapping a message addressed to user 501 makes 1001 active again and puts its stored
        // token back into Prefs, so later requests run as that pupil.
        assertEquals("1001", LocalSiswa.findByaktif("on").getNis());
        assertEquals(LocalSiswa.findByaktif("on").getToken(), Prefs.getString(PreferenceKeys.tokenKey, ""));
    }

    @Test
    public void theStoredPupilNamedByTheMessageGetsItWithAnIdPerPupilAndKind() {
        // a pupil whose school gave no user id is matched by NIS
        new LocalSiswa("Tanpa Id", "3003", "L", "9C", "token-3003", "", "https://demo.schoolapp.example/api/",
                "off", "", "1").save();
        // biaya_lain_tambah appears twice; the second push replaces the first, so it adds no
        // notification.
        String[] tags = {"pengumuman", "feedback", "spp_bayar", "biaya_lain_tambah", "telat", "perizinan#gagal",
                "feature", "biaya_lain_bayar", "biaya_lain_tambah"};
        for (String tag : tags) {
            pushFor501(tag);
        }
        // Matched by NIS because this stored pupil has an empty user id; it gets id 3004.
        push("tag", "pengumuman", "nis", "3003", "username", "demo");
        // none: Budi has a user id, so his NIS alone does not match; an unknown user id; another
        // school; and a lesson-attendance message
        push("tag", "pengumuman", "nis", "1001", "username", "demo");
        push("tag", "pengumuman", "user_id", "599", "username", "demo");
        push("tag", "pengumuman", "user_id", "501", "username", "lain");
        push("tag", "mapelpresensi", "user_id", "501", "username", "demo", "id_terkait", "4");

        // Seven ids for user 501, plus 3004 for the NIS-matched pupil.
        for (int id : new int[]{502, 503, 504, 505, 506, 507, 508, 3004}) {
            assertNotNull(String.valueOf(id), notifications().getNotification(id));
        }
        // Exactly eight proves that none of the four rejected messages posted anything; the
        // NIS-matched pupil is stored inactive, so it does not touch the badge checked below.
        assertEquals(8, notifications().size());
        // The title comes from the message's title field, "Judul " plus the tag.
        assertEquals("Judul pengumuman", notifications().getNotification(502).extras.getString(Notification.EXTRA_TITLE));
        // the badge: +1 per announcement and added fee, -1 per paid fee, for the active pupil only
        assertEquals(2, Prefs.getInt(PreferenceKeys.keyNotifKey, 0));
    }

    @Test
    public void aFeatureMessageMakesHomeReloadItsTiles() {
        // Home is built with the login's intent and kept as a controller, so it can be paused and
        // resumed later.
        ActivityController<Home3Activity> home = Robolectric.buildActivity(Home3Activity.class, homeIntent).setup();
        // Eight tiles come from the demo school; the wait ends only once home's own loads have
        // filled the list.
        StartRun.await("the tiles", () -> tiles(home) != null && tiles(home).getItemCount() == 8);
        // Kept to prove that the reload swaps in a new adapter rather than refreshing this one.
        RecyclerView.Adapter<?> before = tiles(home);
        // the tiles kept from before the school changed them
        LocalFitur.deleteAllFitur();
        // A single stale tile in the store; the wait below needs eight again, so the tiles must
        // come back from the school.
        new LocalFitur("absensi", "Lama", "").save();

        push("tag", "feature", "username", "demo");
        // Home picks the message up on resume, so pause then resume mimics the user coming back.
        home.pause().resume();

        StartRun.await("the reloaded tiles", () -> tiles(home) != before && tiles(home).getItemCount() == 8);
        // getBoolean defaults to true here, so this passes only if the flag is stored as false
        // after the reload.
        assertFalse(Prefs.getBoolean(PreferenceKeys.featureKey, true));
    }

    private static RecyclerView.Adapter<?> tiles(ActivityController<Home3Activity> home) {
        // null until home's own loads have put the home tab up
        RecyclerView list = home.get().findViewById(R.id.home2_list_fitur);
        return list == null ? null : list.getAdapter();
    }

    @Test
    public void mainActivityWithoutAScreenTypeOpensNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // Without a tipe extra, MainActivity adds no fragment to its container.
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.main_container));
    }
}
