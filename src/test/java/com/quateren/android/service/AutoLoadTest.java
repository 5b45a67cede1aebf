/*
 * Checks how a pushed data message becomes a local "reload" broadcast that open screens listen
 * for. JobQueue records the work the app enqueues, so the test can hand it to AutoloadjobService
 * itself. reloads() registers a LocalBroadcastManager receiver that collects every later
 * broadcast. The second test feeds each tag to both AutoloadjobService and AutoLoadData and checks
 * which reload, if any, each one sends. It also checks that a permission's stored status is
 * updated.
 */
package com.quateren.android.service;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quateren.android.model.local.LocalPerizinan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A data message has the AutoLoad service broadcast the reload that the open
 * screens listen for; and the tag switch of both AutoLoad services.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AutoLoadTest.JobQueue.class)
public class AutoLoadTest {

    /** The system's job queue, keeping the work the app enqueues so that it can be run here. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class JobQueue extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static, so it is shared across tests; the first test clears it before use.
         */
        static final List<Intent> work = new ArrayList<>();

        /**
         * Records the work's intent, then delegates to Robolectric's scheduler so its usual
         * bookkeeping still happens.
         */
        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(item.getIntent());
            return super.enqueue(job, item);
        }
    }

    /** The reloads broadcast from now on, as a screen receives them. */
    private static List<Intent> reloads() {
        final List<Intent> got = new ArrayList<>();
        // Registered on the application, so it receives broadcasts from any service in this test.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter("com.bniedupatrol.android.service.AutoLoadData.REQUEST_PROCESSED"));
        return got;
    }

    @Test
    public void aMessageHasTheAutoLoadServiceBroadcastTheReload() throws Exception {
        List<Intent> got = reloads();
        // Clears work left by earlier tests, since the list is static.
        JobQueue.work.clear();
        // JobIntentService keeps the job scheduler of the first app it met; each test has a new app
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        // Sends a data message with the "feedback" tag and these key and value pairs, which should
        // enqueue exactly one work item.
        PushMessageTest.push("tag", "feedback", "unix", "1700000000", "user_id", "501", "username", "demo");

        // the system runs the enqueued work on the job service
        assertEquals(1, JobQueue.work.size());
        // The recorded intent is passed to a freshly created job service as if the system had run
        // the job.
        Robolectric.buildService(AutoloadjobService.class).create().get().onHandleWork(JobQueue.work.get(0));
        // LocalBroadcastManager delivers through the main looper, so the receiver only sees the
        // broadcast after the looper runs.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, got.size());
        // The "feedback" tag becomes the "msg" reload, and the message's unix value is passed on
        // unchanged.
        assertEquals("msg", got.get(0).getStringExtra(PreferenceKeys.feedLoadKey));
        assertEquals("1700000000", got.get(0).getStringExtra(PreferenceKeys.unixKey));
        assertEquals("notif", got.get(0).getStringExtra(PreferenceKeys.notifKey));
    }

    @Test
    public void eachTagBecomesItsReloadInBothServices() {
        // Tags with a suffix such as "_2" map like their base tag. "perizinan#gagal" keeps its
        // suffix, and some tags map to another name. Unknown tags and a null tag send nothing.
        String[][] cases = {
                // tag, reload sent (null: none)
                {"feedback_2", "msg"}, {"pengumuman", "pengumuman"}, {"mapelpresensi", "mapelpresensi"},
                {"perizinan#gagal", "perizinan#gagal"}, {"sakit", "absensi"}, {"spp_bayar", "pembayaran_spp"},
                {"biaya_lain_tambah", "biaya_lain_add"}, {"biaya_lain_bayar", "pembayaran_biaya_lain"},
                {"feature", null}, {null, null}};
        List<Intent> got = reloads();
        // A pending permission with id "7", which the work refers to through "id_terkait".
        LocalPerizinan permission = new LocalPerizinan("7", "Sakit", "sakit", "2026-01-05", "2026-01-05", "menunggu", "0");
        // The same cases are run once through AutoloadjobService and once through AutoLoadData.
        for (boolean jobService : new boolean[]{true, false}) {
            // Resets the status before each service, so the "ditolak" check after the cases shows
            // that this service's own run changed it.
            permission.setStatus("menunggu");
            permission.save();
            for (String[] c : cases) {
                got.clear();
                // Every case carries the permission id, even though only some tags use it.
                Intent work = new Intent().putExtra(PreferenceKeys.feedNotifKey, c[0]).putExtra("id_terkait", "7");
                if (jobService) {
                    Robolectric.buildService(AutoloadjobService.class).create().get().onHandleWork(work);
                } else {
                    Robolectric.buildService(AutoLoadData.class).create().get().onHandleIntent(work);
                }
                // Runs the main looper so any broadcast is delivered before counting.
                shadowOf(Looper.getMainLooper()).idle();
                // The tag is the assertion message, so a failure names the case.
                assertEquals(c[0], c[1] == null ? 0 : 1, got.size());
                if (c[1] != null) {
                    assertEquals(c[0], c[1], got.get(0).getStringExtra(PreferenceKeys.feedLoadKey));
                }
            }
            // the permission's status is saved before the reload
            assertEquals("ditolak", LocalPerizinan.findById("7").getStatus());
        }
    }
}
