/*
 * Loads a day's schedule for an attached view. It fetches lessons from the API, stores them per
 * day as one JSON list, then reads that stored list back for display. attachView must be called
 * before loading, because it sets the view and creates the container every request joins;
 * detachView clears both. A successful response or a failed request ends with the cached day being
 * shown. An error response ends in a logout prompt instead.
 */
package com.quateren.android.schedule;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import com.activeandroid.Cache;
import com.quateren.android.BaseAPI;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.model.ResponJadwalMapel;
import com.quateren.android.model.local.LocalBio;
import com.quateren.android.model.local.LocalJadwal;
import com.quateren.android.model.local.LocalJadwalAll;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.widget.EduHelper;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import com.google.gson.reflect.TypeToken;
import com.pixplicity.easyprefs.library.Prefs;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class SchedulePresenter {
    @Inject
    public SchedulePresenter() {
    }

    ScheduleView view;
    EduPongoApplication application;
    BaseAPI api;
    private CompositeDisposable disposables;
    int failureCount = 0;
    /**
     * Counts timeout retries; it goes back to 0 once the retry has also timed out.
     */
    int timeoutRetries = 0;

    List<LocalJadwal> scheduleItems = new ArrayList<>();

    /**
     * Uses the student marked active ("on") to restore a session from its NIS and base URL; with
     * no active student, falls back to checking saved students.
     */
    public void switchAccount(FragmentActivity activity) {
        LocalSiswa siswa = LocalSiswa.findByaktif("on");
        if (siswa != null) {
            EduHelper.getInstance().restoreSession(activity, siswa.getNis(), siswa.getBaseurl());
        } else {
            EduHelper.getInstance().checkSavedStudents();
        }
    }

    public void loadSchedule(Bundle extra) {
        // The null check reads the value as a string, but the fetch uses
        // extra.get(...).toString(), so only a non-null string under the day key reaches the
        // network.
        if (extra == null || extra.getString(PreferenceKeys.dayScheduleKey) == null) {
            view.showEmpty();
        } else {
            if (EduHelper.getInstance().isNetworkAvailable()) {
                fetchSchedule(extra.get(PreferenceKeys.dayScheduleKey).toString());
            } else {
                view.showNoInternet();
            }
        }
    }

    public void attachView(ScheduleView view) {
        this.view = view;
        // Creates a new container on each attach, so detachView's clear affects only requests made
        // since the latest attach.
        disposables = new CompositeDisposable();
    }

    public void detachView() {
        view = null;
        disposables.clear();
    }

    /**
     * If cariSiswaHapus finds students, the prompt names the first one. Otherwise, the record
     * matching this student's token and base URL is saved with status "0", and the prompt names
     * this student.
     */
    private void handleDeletedStudent(LocalSiswa siswa) {
        List<LocalSiswa> deletedStudents = LocalSiswa.cariSiswaHapus();
        if (deletedStudents != null && deletedStudents.size() > 0) {
            view.showLogoutPrompt(deletedStudents.get(0).getName());
        } else {
            LocalSiswa dataSiswa = LocalSiswa.findByTokenUrl(siswa.getToken(), siswa.getBaseurl());
            if (dataSiswa != null) {
                dataSiswa.status = "0";
                dataSiswa.save();
            }
            view.showLogoutPrompt(siswa.getName());
        }
    }

    private void fetchSchedule(String day) {
        application = EduPongoApplication.from(Cache.getContext());
        api = application.getBaseApi();

        // Sends the stored token (empty if none) and the day; the call runs on the io scheduler
        // and results arrive on the main thread.
        disposables.add(api.getPenjadwalanMapel(Prefs.getString(PreferenceKeys.tokenKey, ""), day)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<ResponJadwalMapel>() {
                    @Override
                    public void onNext(ResponJadwalMapel response) {
                        if (!response.error && response.data != null) {
                            if (response.data.size() > 0) {
                                // The old stored list for the day is deleted only when the
                                // response has at least one lesson, so an empty response keeps the
                                // cached day.
                                LocalJadwalAll.deleteJadwalHari(day);

                                for (int i = 0; i < response.data.size(); i++) {
                                    String status = "";
                                    // Attendance codes map as follows: "0" gives Alpha, "1" Masuk,
                                    // "2" Sakit, any other non-null value Izin, and null an empty
                                    // status.
                                    if (response.data.get(i).statusPresensi != null) {
                                        if (response.data.get(i).statusPresensi.toString().equals("0")) {
                                            status = "Alpha";
                                        } else if (response.data.get(i).statusPresensi.toString().equals("1")) {
                                            status = "Masuk";
                                        } else if (response.data.get(i).statusPresensi.toString().equals("2")) {
                                            status = "Sakit";
                                        } else {
                                            status = "Izin";
                                        }
                                    } else {
                                        status = "";
                                    }
                                    scheduleItems.add(new LocalJadwal(response.data.get(i).idMapelKalender,
                                            response.data.get(i).namaMapel,
                                            response.data.get(i).guru,
                                            response.data.get(i).jamKe,
                                            response.data.get(i).singkatan,
                                            status
                                    ));
                                }

                                // The whole day is saved as a single JSON array string; for
                                // example, two lessons become one LocalJadwalAll row for that day.
                                // The buffer is then cleared so the next response starts empty.
                                JsonElement json = new GsonBuilder().create().toJsonTree(scheduleItems).getAsJsonArray();
                                LocalJadwalAll localJadwal = new LocalJadwalAll(day, json.toString());
                                localJadwal.save();
                                scheduleItems.clear();
                            }
                        } else {
                            // An error flag or null data disposes every tracked subscription and
                            // turns the response into a logout prompt instead of a display.
                            disposables.clear();
                            try {
                                LocalSiswa siswa = LocalSiswa.findByaktif("on");
                                if (siswa != null) {
                                    handleDeletedStudent(siswa);
                                } else {
                                    view.showLogoutPrompt("Murid");
                                }
                            } catch (NullPointerException e) {
                                // A null pointer while resolving the student is only logged,
                                // tagged with the first stored bio's NIS when one exists.
                                List<LocalBio> bio = LocalBio.getAllbio();
                                if (bio != null && bio.size() != 0) {
                                    EduHelper.getInstance().sendLog(e.getMessage(), bio.get(0).getNis(), "BiayaLain");
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Retry once on timeout, then fall back to the cached schedule, as on any
                        // other error
                        if (e instanceof SocketTimeoutException) {
                            // Example: on the first timeout with network, the counter goes from 0
                            // to 1 and the same day is fetched again. A second timeout finds 1,
                            // shows the error, resets the counter to 0 and shows the cached day.
                            if (timeoutRetries == 0 && EduHelper.getInstance().isNetworkAvailable()) {
                                timeoutRetries++;
                                fetchSchedule(day);
                            } else {
                                view.showConnectionError();
                                timeoutRetries = 0;
                                loadLocalSchedule(day);
                            }
                        } else {
                            view.showConnectionError();
                            loadLocalSchedule(day);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Displays the day from storage, so the user sees either the list just
                        // saved or the one cached earlier.
                        loadLocalSchedule(day);
                    }
                }));
    }

    private void loadLocalSchedule(String day) {
        Gson gson = new Gson();
        final Type token = new TypeToken<List<LocalJadwal>>() {
        }.getType();

        // A missing stored day, or a stored list that parses to null or empty, shows the empty
        // layout.
        LocalJadwalAll storedDay = LocalJadwalAll.getJadwalHAri(day);

        if (storedDay != null) {
            failureCount = 0;
            List<LocalJadwal> data = gson.fromJson(storedDay.getLocalJadwalList(), token);
            if (data != null && data.size() > 0) {
                view.showSchedule(data);
            } else {
                view.showEmpty();
            }
        } else {
            view.showEmpty();
        }
    }
}
