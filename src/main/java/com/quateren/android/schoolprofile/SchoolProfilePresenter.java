/*
 * Fetches a school profile from the API and drives a SchoolProfileView. attach must run before
 * loadSchoolProfile, because it stores the view and creates the CompositeDisposable that the
 * request's subscription is added to; detach drops the view and clears that container. A valid
 * response is stored in schoolData by onNext and shown by onComplete. An error flag or missing
 * data instead raises a student dialog, and its confirmation comes back through openActiveStudent.
 * A socket timeout is retried once.
 */
package com.quateren.android.schoolprofile;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.quateren.android.BaseAPI;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.model.ModelProfilSekolah;
import com.quateren.android.model.local.LocalBio;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.widget.EduHelper;

import java.net.SocketTimeoutException;
import java.util.List;

import javax.inject.Inject;

import com.pixplicity.easyprefs.library.Prefs;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class SchoolProfilePresenter {
    private SchoolProfileView view;
    /**
     * It is never reset, so only the first timeout in this presenter's lifetime triggers a retry.
     */
    private int retryCount = 0;
    /**
     * Holds the last valid data; it is not cleared when a new load starts.
     */
    private ModelProfilSekolah.Data schoolData;
    private CompositeDisposable disposables;

    @Inject
    public SchoolProfilePresenter() {

    }

    /**
     * Finds the stored student whose active flag is "on". If one is found, its session is restored
     * from its nis and base URL; otherwise the saved students are checked.
     */
    public void openActiveStudent(FragmentActivity activity) {
        LocalSiswa activeUser = LocalSiswa.findByaktif("on");
        if (activeUser != null) {
            EduHelper.getInstance().restoreSession(activity, activeUser.getNis(), activeUser.getBaseurl());
        } else {
            EduHelper.getInstance().checkSavedStudents();
        }
    }

    /**
     * If LocalSiswa.cariSiswaHapus returns any students, the dialog shows the first one's name.
     * Otherwise the record that matches this student's token and base URL gets status "0" and is
     * saved, and the dialog shows this student's name.
     */
    private void handleMissingStudent(LocalSiswa student) {
        List<LocalSiswa> deletedList = LocalSiswa.cariSiswaHapus();
        if (deletedList != null && deletedList.size() > 0) {
            view.showMessage(deletedList.get(0).getName());
        } else {
            LocalSiswa removedStudent = LocalSiswa.findByTokenUrl(
                    student.getToken(),
                    student.getBaseurl()
            );
            if (removedStudent != null) {
                removedStudent.status = "0";
                removedStudent.save();
            }
            view.showMessage(student.getName());
        }
    }

    public void loadSchoolProfile(final String id) {
        // Each load shows the loading indicator again, including the timeout retry.
        view.showLoading();
        BaseAPI api = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext()).getBaseApi();
        // Sends the stored token (empty if none) with the id. The request runs on an io thread and
        // the callbacks run on the main thread.
        disposables.add(
                api.getProfilSekolah(Prefs.getString(PreferenceKeys.tokenKey, ""), id)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(new DisposableObserver<ModelProfilSekolah>() {
                            @Override
                            public void onNext(ModelProfilSekolah modelProfilSekolah) {
                                // An error flag or null data counts as a failure: the
                                // subscriptions are disposed and a student dialog is shown
                                // instead.
                                if (modelProfilSekolah.error || modelProfilSekolah.data == null) {
                                    disposables.clear();
                                    view.hideLoading();
                                    // Any NullPointerException in the lookup or message path is
                                    // caught. It is logged with the first local bio's nis, and
                                    // only when at least one bio exists.
                                    try {
                                        LocalSiswa activeUser = LocalSiswa.findByaktif("on");
                                        if (activeUser != null) {
                                            handleMissingStudent(activeUser);
                                        } else {
                                            view.showMessage("Murid");
                                        }

                                    } catch (NullPointerException ne) {
                                        List<LocalBio> localBios = LocalBio.getAllbio();
                                        if (localBios != null && localBios.size() != 0) {
                                            EduHelper.getInstance().sendLog(
                                                    ne.getMessage(),
                                                    localBios.get(0).getNis(),
                                                    "DetailProfileSekolah"
                                            );
                                        }
                                    }
                                } else {
                                    // Kept here and shown only once the stream completes.
                                    schoolData = modelProfilSekolah.data;
                                }
                            }

                            @Override
                            public void onComplete() {
                                // With no valid data stored, nothing happens; the failure branch
                                // in onNext has already hidden the loading indicator.
                                if (schoolData == null) return;
                                // Null or empty content shows the not-found panel instead of the
                                // profile.
                                boolean canShow = schoolData.isi != null && !schoolData.isi.equals("");
                                if (canShow) {
                                    view.showProfile(schoolData);
                                    view.hideLoading();
                                    view.setNotFoundVisibility(View.GONE);
                                } else {
                                    view.hideLoading();
                                    view.setNotFoundVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Example: on the first timeout retryCount is 0, so a new request
                                // starts and the count becomes 1. On a later timeout the screen
                                // shows not-found and a connection error. Other errors only hide
                                // the loading indicator.
                                if (e instanceof SocketTimeoutException) {
                                    if (retryCount == 0) {
                                        loadSchoolProfile(id);
                                        retryCount++;
                                    } else {
                                        view.hideLoading();
                                        view.setNotFoundVisibility(View.VISIBLE);
                                        view.showConnectionError();
                                        e.printStackTrace();
                                    }
                                } else {
                                    view.hideLoading();
                                }
                            }
                        })
        );

    }

    public void attach(SchoolProfileView view) {
        this.view = view;
        // Each attach creates a new container, so detach clears it but a reattach starts fresh.
        this.disposables = new CompositeDisposable();
    }

    public void detach() {
        this.view = null;
        // detach must follow attach; before it, disposables is null and this line throws.
        this.disposables.clear();
    }

}
