/*
 * Loads academic years and report templates for the report screen, caches both in local tables,
 * and falls back to the cached data when offline or when a request fails. refresh fetches the
 * years and rewrites the year table. loadSemesters then takes the first stored year, shows its
 * name and fetches that year's templates, and showSavedRapor displays whatever templates are
 * stored. selectTahunAjaran skips the year request and fetches templates for a chosen year. A
 * server response with error set ends in a logout prompt that names a student. All requests share
 * one CompositeDisposable, which attachView creates and detachView clears, so attachView must come
 * before any fetch.
 */
package com.quateren.android.rapor2;

import androidx.fragment.app.FragmentActivity;

import com.quateren.android.BaseAPI;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.model.ResponRaporTempalte;
import com.quateren.android.model.ResponTahunAjaranv2;
import com.quateren.android.model.local.LocalBio;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.model.local.LocalTahunAjaran;
import com.quateren.android.model.local.LocalTempalteRapor;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.widget.EduHelper;

import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import com.pixplicity.easyprefs.library.Prefs;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class RaporSemesterPresenter {

    private EduPongoApplication app;
    private BaseAPI api;
    private CompositeDisposable disposables;
    RaporSemesterView view;

    /**
     * These are timeout retry counters. A retry happens only while a counter is 0, and in this
     * class the counters only ever go up.
     */
    private int raporRetries = 0;
    private int tahunAjaranRetries;

    @Inject
    public RaporSemesterPresenter() {
    }

    /**
     * Restores the session of the student whose aktif flag is "on", using its nis and base URL. If
     * no student has that flag, EduHelper checks the saved students instead.
     */
    public void openActiveStudent(FragmentActivity activity) {
        LocalSiswa siswa = LocalSiswa.findByaktif("on");
        if (siswa != null) {
            EduHelper.getInstance().restoreSession(activity, siswa.getNis(),
                    siswa.getBaseurl());

        } else {
            EduHelper.getInstance().checkSavedStudents();
        }
    }

    public void refresh() {
        fetchTahunAjaran();
    }

    public void attachView(RaporSemesterView view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }

    public void detachView() {
        this.view = null;
        disposables.clear();
    }

    /**
     * When offline, no request is made and loadSemesters works from the years already stored.
     * Every outcome of the request ends in loadSemesters: onComplete after a successful stream,
     * the error branch of onNext directly, and onError once the retry is used up.
     */
    private void fetchTahunAjaran() {
        if (EduHelper.getInstance().isNetworkAvailable()) {
            view.showLoading();
            app = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
            api = app.getBaseApi();
            // The request runs on the io scheduler and its callbacks run on the main thread, so
            // the view calls below happen on the UI thread.
            disposables.add(
                    api.getTahunAjaranV2(Prefs.getString(PreferenceKeys.tokenKey, ""))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribeWith(new DisposableObserver<ResponTahunAjaranv2>() {
                                @Override
                                public void onNext(ResponTahunAjaranv2 tahunAjaranv2) {
                                    if (tahunAjaranv2 != null && tahunAjaranv2.data != null && tahunAjaranv2.data.size() > 0) {
                                        // The year table is wiped only when the response has at
                                        // least one year, so a response without years keeps the
                                        // previous rows.
                                        LocalTahunAjaran.deleteAllTahunAjaran();
                                        // Each semester of each year becomes its own row, holding
                                        // the year's id and name plus the semester's id. For
                                        // example, a year with two semesters gives two rows.
                                        for (int i = 0; i < tahunAjaranv2.data.size(); i++) {
                                            // the first academic year is stored as the active one
                                            if (i == 0) {
                                                for (int j = 0; j < tahunAjaranv2.data.get(i).semester.size(); j++) {
                                                    // raport, show and the semester id come from
                                                    // semester j of the year.
                                                    LocalTahunAjaran tahunAjaran = new LocalTahunAjaran(tahunAjaranv2.data.get(i).id, tahunAjaranv2.data.get(i).ta, "1", tahunAjaranv2.data.get(i).semester.get(j).property.raport, tahunAjaranv2.data.get(i).semester.get(j).property.show, tahunAjaranv2.data.get(i).semester.get(j).id);
                                                    tahunAjaran.save();
                                                }
                                            } else {
                                                for (int j = 0; j < tahunAjaranv2.data.get(i).semester.size(); j++) {
                                                    // Later years are flagged "0". For example, three
                                                    // years with two semesters each give rows flagged 1,
                                                    // 1, 0, 0, 0, 0.
                                                    LocalTahunAjaran tahunAjaran = new LocalTahunAjaran(tahunAjaranv2.data.get(i).id, tahunAjaranv2.data.get(i).ta, "0", tahunAjaranv2.data.get(i).semester.get(j).property.raport, tahunAjaranv2.data.get(i).semester.get(j).property.show, tahunAjaranv2.data.get(i).semester.get(j).id);
                                                    tahunAjaran.save();
                                                }
                                            }
                                        }
                                    } else if (tahunAjaranv2.error == true) {
                                        // This clears the whole shared container, not only this
                                        // request.
                                        disposables.clear();
                                        try {
                                            LocalSiswa siswa = LocalSiswa.findByaktif("on");
                                            if (siswa != null) {

                                                fallbackToStudent(siswa);
                                            } else {
                                                view.showLogoutConfirm("Murid");
                                            }
                                        } catch (NullPointerException ex) {
                                            // A NullPointerException from the lookup or from the
                                            // logout prompt is reported through sendLog with the
                                            // first stored bio's nis, but only if a bio exists.
                                            List<LocalBio> bios = LocalBio.getAllbio();
                                            if (bios != null) {
                                                if (bios.size() > 0) {
                                                    EduHelper.getInstance().sendLog(ex.getMessage(), bios.get(0).getNis(),
                                                            "TahunAjaran");
                                                }
                                            }
                                        }
                                        // clear() above disposed this request, so onComplete won't run
                                        loadSemesters();
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    loadSemesters();
                                }


                                @Override
                                public void onError(Throwable e) {
                                    // Only SocketTimeoutException is retried. Any other error
                                    // shows the general error and falls back to the cached years.
                                    if (e instanceof SocketTimeoutException) {
                                        // retry once on timeout
                                        if (tahunAjaranRetries < 1) {
                                            // The counter is raised after the new request is
                                            // subscribed. Its callbacks arrive later on the main
                                            // thread, so a second timeout sees 1 and shows the
                                            // timeout error.
                                            fetchTahunAjaran();
                                            tahunAjaranRetries++;
                                            return;
                                        } else {
                                            view.showTimeoutError();
                                        }
                                    } else {
                                        view.showError();
                                    }
                                    // Even after an error is shown, the cached years are still
                                    // loaded.
                                    loadSemesters();
                                }
                            })
            );
        } else {
            loadSemesters();
        }
    }

    /**
     * Chooses whose name the logout prompt shows. If cariSiswaHapus returns any student, the first
     * one is named. Otherwise the given student is named, after its row (found by token and base
     * URL) is set to status "0" and saved.
     */
    private void fallbackToStudent(LocalSiswa siswa) {

        List<LocalSiswa> daftarSiswa = LocalSiswa.cariSiswaHapus();
        if (daftarSiswa != null) {
            if (daftarSiswa.size() > 0) {
                LocalSiswa yangLain = daftarSiswa.get(0);
                view.showLogoutConfirm(yangLain.getName());
            } else {
                LocalSiswa siswanya = LocalSiswa.findByTokenUrl(siswa.getToken(), siswa.getBaseurl());
                if (siswanya != null) {
                    siswanya.status = "0";
                    siswanya.save();

                }
                view.showLogoutConfirm(siswa.getName());
            }
        } else {
            // A null list is handled the same way as an empty one.
            LocalSiswa siswanya = LocalSiswa.findByTokenUrl(siswa.getToken(), siswa.getBaseurl());
            if (siswanya != null) {
                siswanya.status = "0";
                siswanya.save();

            }
            view.showLogoutConfirm(siswa.getName());
        }


    }

    /**
     * When offline, no request is made and the saved template is shown.
     */
    private void fetchTemplateRapor(String idTahunAjaran, List<LocalTahunAjaran> tahunAjaranList) {
        if (EduHelper.getInstance().isNetworkAvailable()) {
            app = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
            api = app.getBaseApi();

            // On success the template table is rewritten and onComplete shows it. On a server
            // error or a failed request, the cached templates are shown instead.
            disposables.add(
                    api.getTempalteRapor(Prefs.getString(PreferenceKeys.tokenKey, ""),
                            idTahunAjaran)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribeWith(new DisposableObserver<ResponRaporTempalte>() {
                                @Override
                                public void onNext(ResponRaporTempalte templates) {
                                    if (!templates.error) {
                                        // The table is cleared whenever error is false, even if
                                        // the response then holds no semesters. In that case the
                                        // table stays empty and showSavedRapor shows the empty
                                        // state.
                                        LocalTempalteRapor.deletAllTemplateRapor();
                                        if (templates.data.semester.size() > 0) {
                                            for (int i = 0; i < templates.data.semester.size(); i++) {


                                                for (int j = 0; j < templates.data.semester.get(i).data.size(); j++) {

                                                    if (tahunAjaranList != null) {
                                                        if (tahunAjaranList.size() > 0) {
                                                            // Each subject of each template semester is checked
                                                            // against every year row. A copy is saved only for
                                                            // rows with the same semester id, so a subject is
                                                            // stored more than once only if several rows share
                                                            // that id.
                                                            for (int k = 0; k < tahunAjaranList.size(); k++) {
                                                                LocalTempalteRapor template;
                                                                // Subjects without a nilai are stored as "-".
                                                                String nilaiMapel = "-";

                                                                // Objects.equals compares the Integer ids by value
                                                                // and treats two nulls as equal, whereas == would
                                                                // compare the boxed references.
                                                                Integer templateSemesterId = templates.data.semester.get(i).id;
                                                                Integer yearSemesterId = tahunAjaranList.get(k).getSemester();
                                                                // The two branches differ only in the flag: "yes"
                                                                // for a match at index 0 and "no" for any later
                                                                // index. For example, with year rows whose semester
                                                                // ids are 11 and 12, template semester 11 is saved
                                                                // with "yes", 12 with "no", and 13 is not saved at
                                                                // all.
                                                                if (k == 0) {
                                                                    if (Objects.equals(templateSemesterId, yearSemesterId)) {
                                                                        if (templates.data.semester.get(i).data.get(j).nilai != null) {
                                                                            nilaiMapel = templates.data.semester.get(i).data.get(j).nilai;
                                                                        }

                                                                        template = new LocalTempalteRapor(idTahunAjaran, tahunAjaranList.get(k).getNama_tahun_ajaran(), templates.data.semester.get(i).data.get(j).semester,
                                                                                templates.data.semester.get(i).data.get(j).type, templates.data.semester.get(i).data.get(j).id,
                                                                                templates.data.semester.get(i).data.get(j).nama, templates.data.semester.get(i).data.get(j).ranking, nilaiMapel, "yes", tahunAjaranList.get(k).getTipe(), tahunAjaranList.get(k).getShow());
                                                                    } else {
                                                                        continue;
                                                                    }
                                                                } else {
                                                                    if (Objects.equals(templateSemesterId, yearSemesterId)) {
                                                                        if (templates.data.semester.get(i).data.get(j).nilai != null) {
                                                                            nilaiMapel = templates.data.semester.get(i).data.get(j).nilai;
                                                                        }

                                                                        template = new LocalTempalteRapor(idTahunAjaran, tahunAjaranList.get(k).getNama_tahun_ajaran(), templates.data.semester.get(i).data.get(j).semester,
                                                                                templates.data.semester.get(i).data.get(j).type, templates.data.semester.get(i).data.get(j).id,
                                                                                templates.data.semester.get(i).data.get(j).nama, templates.data.semester.get(i).data.get(j).ranking, nilaiMapel, "no", tahunAjaranList.get(k).getTipe(), tahunAjaranList.get(k).getShow());
                                                                    } else {
                                                                        continue;
                                                                    }
                                                                }

                                                                template.save();
                                                            }
                                                        }
                                                    }
                                                }


                                            }
                                        }
                                    } else {
                                        // The stored template is left untouched here and
                                        // shown below, as clear() disposes this request before
                                        // onComplete.
                                        disposables.clear();

                                        // This handles the logout prompt the same way as the year
                                        // request, but names the active student directly instead
                                        // of going through fallbackToStudent.
                                        try {
                                            LocalSiswa siswa = LocalSiswa.findByaktif("on");
                                            if (siswa != null) {

                                                view.showLogoutConfirm(siswa.getName());

                                            } else {
                                                view.showLogoutConfirm("Murid");
                                            }
                                        } catch (NullPointerException ex) {
                                            List<LocalBio> bios = LocalBio.getAllbio();
                                            if (bios != null) {
                                                if (bios.size() > 0) {
                                                    EduHelper.getInstance().sendLog(ex.getMessage(), bios.get(0).getNis(),
                                                            "TahunAjaran");
                                                }
                                            }
                                        }
                                        showSavedRapor();

                                    }

                                }

                                @Override
                                public void onComplete() {
                                    showSavedRapor();
                                }


                                @Override
                                public void onError(Throwable e) {
                                    if (e instanceof SocketTimeoutException) {
                                        // retry once on timeout
                                        if (raporRetries < 1) {
                                            // As with the years, the retry is subscribed before
                                            // raporRetries is raised. This counter is separate, so
                                            // a timeout retry for the years does not use up this
                                            // one.
                                            fetchTemplateRapor(idTahunAjaran, tahunAjaranList);
                                            raporRetries++;
                                            return;
                                        } else {
                                            view.showTimeoutError();
                                        }
                                    } else {
                                        view.showError();
                                    }
                                    showSavedRapor();
                                }
                            })
            );
        } else {
            showSavedRapor();
        }
    }

    /**
     * Uses the first row returned and passes the whole list on, so the template "yes" flag depends
     * on that list's order. A null or empty list, or a first row with an empty year id, ends
     * loading with the empty state and makes no request.
     */
    private void loadSemesters() {

        List<LocalTahunAjaran> semester = LocalTahunAjaran.gettahunAjaranSemester();
        if (semester != null) {
            if (semester.size() > 0) {
                if (!semester.get(0).getId_tahun_ajaran().equals("")) {
                    view.showTahunAjaran(semester.get(0).getNama_tahun_ajaran());
                    fetchTemplateRapor(semester.get(0).getId_tahun_ajaran(),
                            semester);
                } else {
                    view.hideLoading();
                    view.showEmpty();
                }

            } else {
                view.hideLoading();
                view.showEmpty();
            }
        } else {
            view.hideLoading();
            view.showEmpty();
        }


    }

    /**
     * This is the last step of every template path, and it always ends with hideLoading, whichever
     * state is shown.
     */
    private void showSavedRapor() {
        List<LocalTempalteRapor> listRapor = LocalTempalteRapor.getAllTemplateRapor();
        if (listRapor != null) {
            if (listRapor.size() > 0) {
                view.showRapor(listRapor);
            } else {
                view.showEmpty();
            }
        } else {
            view.showEmpty();
        }
        view.hideLoading();

    }

    /**
     * Stores the chosen year id in preferences and updates the aktif flags through editAktif and
     * setAktifkan. It then shows the name of the first matching row, so the id must match at least
     * one stored row. The list passed on holds only that year's rows, so its first row gets the
     * "yes" flag.
     */
    public void selectTahunAjaran(String value) {
        List<LocalTahunAjaran> tahunAjaranList = LocalTahunAjaran.getTahunAjarandari(value);
        Prefs.putString(PreferenceKeys.academicYearKey, value);
        LocalTahunAjaran.editAktif();
        LocalTahunAjaran.setAktifkan(value);
        view.showTahunAjaran(tahunAjaranList.get(0).getNama_tahun_ajaran());
        fetchTemplateRapor(value, tahunAjaranList);
    }
}
