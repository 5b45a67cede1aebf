/*
 * Runs as a scheduled background job that fetches the student's school-fee records, replaces the
 * local copy, and posts a notification for each past-due month of the school year. onStartJob
 * reads the calendar month and day from the job extras, works out how many school-year months have
 * begun, and calls loadSppData. The request's callbacks store the rows, scan them in onComplete
 * and pass the unpaid months to showUnpaidNotifications. The month, day, month count and retry
 * counter are fields shared between these steps, and each path that gives up or completes calls
 * jobFinished(job, false).
 */
package com.quateren.android.service;

import android.annotation.SuppressLint;

import com.activeandroid.ActiveAndroid;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.quateren.android.BaseAPI;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.holder.MutableText;
import com.quateren.android.model.ModelNotifikasi;
import com.quateren.android.model.ModelResponLogin;
import com.quateren.android.model.ModelSppVa;
import com.quateren.android.model.local.LocalBatas;
import com.quateren.android.model.local.LocalBio;
import com.quateren.android.model.local.LocalSPP;
import com.quateren.android.view.widget.EduHelper;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("Registered")
public class SelfNotification extends JobService {

    protected EduPongoApplication application;
    protected BaseAPI api;
    protected CompositeDisposable subscription;
    /**
     * These fields are set in onStartJob and read by the request callbacks. retryCount starts at 0
     * and counts timeout retries.
     */
    int monthCount, currentMonth, sppMonth, semester, retryCount, currentDay;
    List<String> unpaidMonths;
    /** The running job, finished once its fee request has ended. */
    private JobParameters job;

    /**
     * Fetches fee records only when a network is available; otherwise, or if building the request
     * throws, the job finishes at once. Each call creates a fresh CompositeDisposable, so a
     * timeout retry replaces the container of the earlier attempt.
     */
    private void loadSppData() {
        System.out.println("??? self masuk load");
        try {
            if (EduHelper.getInstance().isNetworkAvailable()) {
                System.out.println("??? self ada koneksi");
                subscription = new CompositeDisposable();
                application = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
                api = application.getBaseApi();
                // The request runs on the io scheduler, while the callbacks, which write to the
                // local database, run on the Android main thread.
                subscription.add(api.getSPPBaru(ModelResponLogin.getToken(EduPongoApplication.getAppComponent().getContext()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(new DisposableObserver<ModelSppVa>() {

                            @Override
                            public void onNext(ModelSppVa response) {
                                System.out.println("??? self onnext");
                                // An error flag or missing data ends the job and leaves the stored
                                // rows untouched.
                                if (response.error || response.data == null) {
                                    subscription.clear();
                                    jobFinished(job, false);
                                } else {
                                    // Old rows are removed first so the table holds only the
                                    // latest response.
                                    if (LocalSPP.getAllSPP() != null) {
                                        LocalSPP.deleteAllSPP();
                                    }
                                    // The inserts commit together. If a save throws before
                                    // setTransactionSuccessful, endTransaction in the finally
                                    // block rolls them all back.
                                    ActiveAndroid.beginTransaction();
                                    try {
                                        for (int x = 0; x < response.data.size(); x++) {
                                            new LocalSPP(
                                                    response.data.get(x).bulan,
                                                    response.data.get(x).tanggal,
                                                    response.data.get(x).tanggal2,
                                                    response.data.get(x).active,
                                                    response.data.get(x).spp,
                                                    response.data.get(x).terbayar,
                                                    response.data.get(x).tipe,
                                                    response.data.get(x).ta,
                                                    response.data.get(x).telat,
                                                    response.data.get(x).grub
                                            ).save();
                                        }
                                        ActiveAndroid.setTransactionSuccessful();
                                    } finally {
                                        ActiveAndroid.endTransaction();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (e instanceof SocketTimeoutException) {
                                    // A timeout is retried while retryCount is 0, 1 or 2 and the
                                    // network is up. That allows at most three retries after the
                                    // first attempt, and a fourth timeout ends the job.
                                    if (retryCount <= 2 && EduHelper.getInstance().isNetworkAvailable()) {
                                        loadSppData();
                                        retryCount++;
                                    } else {
                                        LocalSPP.getAllSPP();
                                        jobFinished(job, false);
                                    }
                                } else {
                                    jobFinished(job, false);
                                }
                            }

                            @Override
                            public void onComplete() {
                                // Runs after the rows have been saved, so the scan reads the
                                // stored table rather than the response.
                                if (LocalSPP.getAllSPP() != null) {
                                    unpaidMonths = new ArrayList<>();
                                    System.out.println("??? self gak null");
                                    // Walks school-year months 1..monthCount. For example,
                                    // currentMonth 9 gives monthCount 3 and calendar months 7, 8,
                                    // 9, while currentMonth 3 gives 9 and months 7 to 12 followed
                                    // by 1 to 3.
                                    for (int i = 1; i <= monthCount; i++) {
                                        // school-year index 1 maps to calendar month 7
                                        if (i <= 6) {
                                            sppMonth = i + 6;
                                        } else {
                                            sppMonth = i - 6;
                                        }
                                        // A month counts as unpaid when its lookup is null or an
                                        // entry with nothing paid (terbayar "0").
                                        if ((LocalSPP.findSPPbybulan(sppMonth) == null)
                                                || (LocalSPP.findSPPbybulan(sppMonth).getTerbayar().equals("0"))) {
                                            // The current month counts as unpaid only once a
                                            // deadline day is stored and today has reached it.
                                            // With deadline "10" and currentMonth 9, day 10 or
                                            // later adds 9, and day 9 does not. Without a stored
                                            // deadline the current month is never added.
                                            if ((LocalBatas.getBatas() != null)
                                                    && (LocalBatas.getBatas().batasSppTgl != null)
                                                    && (!LocalBatas.getBatas().batasSppTgl.equals(""))
                                                    && (sppMonth == currentMonth)
                                                    && (currentDay >= Integer.parseInt(LocalBatas.getBatas().batasSppTgl))) {
                                                if (!unpaidMonths.contains(String.valueOf(sppMonth))) {
                                                    unpaidMonths.add(String.valueOf(sppMonth));
                                                }
                                            } else {
                                                // Earlier months are added whenever they are unpaid,
                                                // whatever the deadline.
                                                if ((sppMonth != currentMonth)
                                                        && (!unpaidMonths.contains(String.valueOf(sppMonth)))) {
                                                    unpaidMonths.add(String.valueOf(sppMonth));
                                                }
                                            }
                                        }
                                    }
                                    showUnpaidNotifications(unpaidMonths);
                                } else {
                                    System.out.println("??? self null spp");
                                }
                                jobFinished(job, false);
                            }
                        }));
            } else {
                jobFinished(job, false);
            }
        } catch (Exception ignored) {
            jobFinished(job, false);
        }
    }

    /**
     * Posts one notification per listed month, titled with that month number and passing the
     * school user and the NIS of the first stored bio entry, so at least one bio entry must exist.
     * For the current month the deadline test is strict: with deadline 10, day 10 lists month 9
     * but posts nothing, while day 11 posts it. An empty or null list instead posts a MutableText
     * carrying "JobMati" on the default EventBus.
     */
    private void showUnpaidNotifications(List<String> values) {
        if ((values != null) && (values.size() > 0)) {
            for (int x = 0; x < values.size(); x++) {
                System.out.println("??? self shasil" + values.get(x));
            }
            for (int i = 0; i < values.size(); i++) {
                if (Integer.parseInt(values.get(i)) == currentMonth) {
                    if ((LocalBatas.getBatas() != null) && (LocalBatas.getBatas().batasSppTgl != null)
                            && !LocalBatas.getBatas().batasSppTgl.equals("")
                            && (Integer.parseInt(LocalBatas.getBatas().batasSppTgl) < currentDay)) {
                        EduHelper.getInstance().showNotification("Anda Telah Melawati Batas Bayar" + ", " +
                                "Mohon segera melakukan pembayaran", ModelNotifikasi.JENIS_SPP,
                                "SPP Sekolah bulan " + values.get(i), ModelResponLogin
                                        .getUsersekolah(EduPongoApplication.getAppComponent().getContext()), LocalBio
                                        .getAllbio().get(0).getNis(), "");
                    }
                } else {
                    EduHelper.getInstance().showNotification("Anda Telah Melawati Batas Bayar" + ", " +
                            "Mohon segera melakukan pembayaran", ModelNotifikasi.JENIS_SPP,
                            "SPP Sekolah bulan " + values.get(i), ModelResponLogin
                                    .getUsersekolah(EduPongoApplication.getAppComponent().getContext()), LocalBio
                                    .getAllbio().get(0).getNis(), "");
                }

            }

        } else {
            EventBus.getDefault().post(new MutableText("JobMati"));
            System.out.println("??? self null ");
        }

    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public boolean onStartJob(JobParameters job) {
        // Both extras are read with getInt, so a missing one yields 0. A month of 0 falls in the
        // first branch and gives monthCount 6.
        currentMonth = job.getExtras().getInt("BULAN");
        currentDay = job.getExtras().getInt("HARI");
        // Months 1 to 6 are semester 2 and months 7 to 12 are semester 1. monthCount is how many
        // school-year months, starting in July, have begun: 1 in July up to 12 in June.
        if (currentMonth <= 6) {
            semester = 2;
            monthCount = currentMonth + 6;
        } else {
            semester = 1;
            monthCount = currentMonth - 6;
        }
        // Stored before loadSppData so every callback can finish this same job.
        this.job = job;
        loadSppData();
        // jobFinished runs once the fee request has ended, without asking for a reschedule.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // Returning true asks the dispatcher to retry the job if it is stopped before finishing.
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
