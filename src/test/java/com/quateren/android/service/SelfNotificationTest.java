/*
 * Checks the overdue-tuition job end to end. jobAfterLogIn signs a pupil in through the login
 * screen and pumps the main looper until the login has started SelfNotification. It then returns
 * that intent with its day set to 28, and each test runs the job as a service and waits for its
 * outcome. For NIS 1001 an unpaid month yields a notification with id 1004. For 1002 the job ends
 * without one and announces that over EventBus, which JobEnd listens to.
 */
package com.quateren.android.service;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.quateren.android.holder.MutableText;
import com.quateren.android.model.local.LocalBatas;
import com.quateren.android.model.local.LocalBio;
import com.quateren.android.view.activity.StartRun;
import com.quateren.android.view.activity.home3.Home3Activity;
import com.quateren.android.view.activity.login.LoginActivity2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The overdue-tuition job (SelfNotification) that the login starts with today's
 * month, run as the job service is run, against the pupils' tuition at the school stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The job the login started, or null. */
    private Intent startedJob() {
        // Keeps the last matching start, so a repeated start of the job returns the newest intent.
        Intent job = null;
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if (started.getComponent().getClassName().equals(SelfNotification.class.getName())) {
                job = started;
            }
        }
        return job;
    }

    /**
     * Logs the pupil in and returns the job the login started, for a day past the limit day. The
     * main thread runs one task at a time, so the store is seen as it was when the job started.
     */
    private Intent jobAfterLogIn(String nis, String password) throws InterruptedException {
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class, new Intent(app, LoginActivity2.class)).setup().get();
        StartRun.signIn(login, "demo", nis, password);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        // Runs one main-thread task at a time and stops right after the one that started the job;
        // when the looper is idle it sleeps, so network threads can post their results.
        while (startedJob() == null && System.currentTimeMillis() < end) {
            if (main.isIdle()) {
                Thread.sleep(20);
            } else {
                main.runOneTask();
            }
        }
        Intent job = startedJob();
        assertFalse("biodata stored when the job starts", LocalBio.getAllbio().isEmpty());
        assertNotNull("tuition limit stored when the job starts", LocalBatas.getBatas());
        assertEquals(Home3Activity.class.getName(), StartRun.nextStarted(login).getComponent().getClassName());
        // Calendar months count from 0, so BULAN is today's month counted from 1, e.g. 4 in April.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, job.getIntExtra("BULAN", 0));
        // the limit days at the stand-in are the 10th and the 15th
        return job.putExtra("HARI", 28);
    }

    @Test
    public void unpaidMonthsPastTheLimitDayAreNotified() throws InterruptedException {
        Intent job = jobAfterLogIn("1001", "budi1001");
        // The job runs directly as a service, with the intent the login built.
        SelfNotification service = Robolectric.buildService(SelfNotification.class, job).create().startCommand(0, 1).get();
        // Right after the start command the job is still waiting for the school's answer, so it
        // has not stopped itself.
        assertFalse("the job runs until the school answers", shadowOf(service).isStoppedBySelf());

        // Budi's open VA of this month is unpaid; the notification id is his NIS + 3 (tuition)
        StartRun.await("the reminder", () -> PushMessageTest.notifications().getNotification(1004) != null);
        assertTrue("the job ends with the answer", shadowOf(service).isStoppedBySelf());
        // The title carries the month the login passed in, e.g. "SPP Sekolah bulan 4".
        int month = job.getIntExtra("BULAN", 0);
        assertEquals("SPP Sekolah bulan " + month,
                PushMessageTest.notifications().getNotification(1004).extras.getString(Notification.EXTRA_TITLE));
    }

    /** Hears the job's "nothing to remind" signal. */
    public static class JobEnd {
        /**
         * Last text heard on the default bus; the default thread mode delivers it on the posting
         * thread.
         */
        String value;

        @Subscribe
        public void on(MutableText text) {
            value = text.getValue();
        }
    }

    @Test
    public void noNotificationWhenAllMonthsArePaid() throws InterruptedException {
        Intent job = jobAfterLogIn("1002", "siti1002");
        JobEnd end = new JobEnd();
        // Registered before the job starts, so its end signal cannot be missed.
        EventBus.getDefault().register(end);
        try {
            Robolectric.buildService(SelfNotification.class, job).create().startCommand(0, 1);
            StartRun.await("the end of the job", () -> "JobMati".equals(end.value));
        } finally {
            // Unregistered in any case, so the subscriber does not hear later tests' events.
            EventBus.getDefault().unregister(end);
        }
        // The job ended without posting anything, since every month of 1002 is paid.
        assertEquals(0, PushMessageTest.notifications().size());
    }
}
