/*
 * Loads one announcement for the attached view. loadDetail requests it through BaseAPI with the
 * stored token, running the network call on the io scheduler and delivering callbacks on the main
 * thread. onNext keeps the data, or treats an error response as a failed session and offers a
 * logout dialog. onComplete cleans up the content, formats the date and pushes both to the view.
 * onError retries a timeout once, reports other network failures, and for any other error deletes
 * the local copy and closes the screen. attachView must run before fetchAnnouncement, because it
 * creates the CompositeDisposable that requests are added to.
 */
package com.quateren.android.announcementdetail;

import androidx.fragment.app.FragmentActivity;

import com.pixplicity.easyprefs.library.Prefs;
import com.quateren.android.BaseAPI;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.model.ModelPengumumanDetail;
import com.quateren.android.model.local.LocalPengumuman;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.widget.EduHelper;
import com.quateren.android.view.widget.TextFormatter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class AnnouncementDetailPresenter {

    @Inject
    public AnnouncementDetailPresenter() {

    }

    /**
     * Set in onNext and read in onComplete; while it is null, onComplete shows nothing.
     */
    private ModelPengumumanDetail.Data detail;

    AnnouncementDetailView view;
    private EduPongoApplication app;
    CompositeDisposable disposables;
    private BaseAPI api;

    /**
     * Counts timeout retries for this presenter instance; once it reaches 1, further timeouts are
     * reported instead of retried.
     */
    private int retryCount = 0;

    /**
     * If cariSiswaHapus returns any students, the dialog names the first one. Otherwise, the
     * stored record matching the old student's token and base URL is marked status "0" and saved,
     * and the dialog names the old student.
     */
    private void showStudentFallback(LocalSiswa siswaLama) {
        List<LocalSiswa> daftar = LocalSiswa.cariSiswaHapus();
        if (daftar != null && daftar.size() > 0) {
            view.showLogoutDialog(daftar.get(0).getName());
        } else {
            LocalSiswa siswa = LocalSiswa.findByTokenUrl(siswaLama.getToken(), siswaLama.getBaseurl());
            if (siswa != null) {
                siswa.status = "0";
                siswa.save();
            }
            view.showLogoutDialog(siswaLama.getName());
        }
    }

    private void loadDetail(final String announcementId) {
        app = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
        api = app.getBaseApi();
        // Progress is shown before subscribing, so the view's widgets must already be bound.
        view.showProgress();

        disposables.add(api.getDetailPengumuman(Prefs.getString(PreferenceKeys.tokenKey, ""), announcementId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<ModelPengumumanDetail>() {

                    @Override
                    public void onNext(ModelPengumumanDetail response) {
                        // Clearing the disposables disposes this observer, so onComplete is not
                        // delivered after an error response.
                        if (!response.error && response.data != null) {
                            detail = response.data;
                        } else {
                            disposables.clear();
                            LocalSiswa siswaDown = LocalSiswa.findByaktif("on");
                            if (siswaDown != null) {
                                showStudentFallback(siswaDown);
                            } else {
                                // With no active student, the dialog uses the fixed name "Murid".
                                view.showLogoutDialog("Murid");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println("??? eror"+e.getMessage());
                        // SocketTimeoutException is a subclass of IOException, so it must be
                        // tested first or timeouts would never be retried.
                        if (e instanceof SocketTimeoutException) {
                            // Retry a timed-out request once before reporting it
                            if (retryCount < 1) {
                                // The retry subscribes a new request into the same disposables and
                                // shows progress again.
                                loadDetail(announcementId);
                                retryCount++;
                            } else {
                                view.hideProgress();
                                view.showConnectionError();
                            }
                        } else if (e instanceof IOException) {
                            // Offline or unreachable: the stored announcement stays.
                            view.hideProgress();
                            view.showConnectionError();
                        } else {
                            // Any failure that is not an I/O error removes the locally stored
                            // announcement before the screen closes.
                            LocalPengumuman.deletePengumumanById(announcementId);
                            view.closeScreen();
                            view.showError();

                        }
                    }

                    @Override
                    public void onComplete() {
                        if (detail != null) {
                            view.hideProgress();
                            String content = detail.isi;

                            // Splits on the attachment header so that the last piece is whatever
                            // follows the final header. For example, "Text" followed by the header
                            // and nothing else splits to just ["Text"], because trailing empty
                            // strings are dropped. That piece has no "http", so the header is
                            // removed. If a link follows the header, the last piece contains
                            // "http" and the header stays. Content without the header splits to
                            // itself, and replace then changes nothing.
                            String[] attachmentSplit = content.split("<br><br><b>Attachment<b><br>");

                            // Drop the attachment header when no link follows it
                            if (!attachmentSplit[attachmentSplit.length-1].contains("http")) {
                                content = content.replace("<br><br><b>Attachment<b><br>", "");

                            }
                            // With language 1, the raw time string is first parsed to a Date and
                            // then formatted. Otherwise, the string overload of
                            // formatIndonesianDate is used directly.
                            if (Prefs.getInt(PreferenceKeys.languageKey,0) == 1){
                                Date date = TextFormatter.toDate(detail.waktu2);
                                String waktu = TextFormatter.formatIndonesianDate(date);
                                view.showDetail(
                                        detail.judul,
                                        waktu,
                                        content
                                );
                            }else {
                                view.showDetail(
                                        detail.judul,
                                        TextFormatter.formatIndonesianDate(detail.waktu2),
                                        content
                                );
                            }

                        }
                    }
                }));
    }

    /**
     * Restores the session of the student whose active flag is "on", using their nis and base URL;
     * if there is none, it falls back to checking saved students.
     */
    public void showAccountDialog(FragmentActivity requireActivity) {
        LocalSiswa siswa = LocalSiswa.findByaktif("on");
        if (siswa != null) {
            EduHelper.getInstance().restoreSession(requireActivity, siswa.getNis(), siswa.getBaseurl());
        } else {
            EduHelper.getInstance().checkSavedStudents();
        }
    }

    public void fetchAnnouncement(String announcementId) {
        // A null id is ignored, so no progress or request starts.
        if (announcementId != null) {
            loadDetail(announcementId);
        }
    }

    public void attachView(AnnouncementDetailView view) {
        // A fresh composite is created on each attach, so requests from an earlier attach cannot
        // reach this view.
        this.disposables = new CompositeDisposable();
        this.view = view;
    }

    public void detachView() {
        this.view = null;
        // Clearing disposes pending requests, so none of their callbacks touch the now-null view;
        // the composite itself stays usable.
        this.disposables.clear();
    }

}
