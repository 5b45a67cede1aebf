/*
 * Drives the report-card screen. Templates for a semester are read from local storage, shown, and
 * the first one (or a selected one) is opened. A template marked "preview" is downloaded as a PDF,
 * and any other template fetches exam scores from the API, replaces the locally cached scores for
 * its type and displays them. Cached scores are shown as the fallback when offline or on error.
 * attachView must run before any load because it creates the disposable container that loads add
 * to. The templates list is shared between loadTemplates and onTemplateSelected. The scroll
 * methods only toggle the toolbar.
 */
package com.quateren.android.rapor;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.quateren.android.AppConfig;
import com.quateren.android.BaseAPI;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.model.ModelRespoNilaiUjian;
import com.quateren.android.model.local.LocalBio;
import com.quateren.android.model.local.LocalNilaiUjian;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.model.local.LocalTempalteRapor;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.widget.EduHelper;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import com.pixplicity.easyprefs.library.Prefs;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class RaporPresenter {

    private RaporView view;
    private CompositeDisposable disposables;
    /**
     * Counts timeout retries for the whole presenter instance, so only the first timeout it sees
     * triggers an automatic retry.
     */
    private int retryCount = 0;
    /**
     * Filled by loadTemplates. onTemplateSelected indexes into it, so its index must be below
     * templates.size().
     */
    List<LocalTempalteRapor> templates;
    private int selectedIndex = 0;

    private EduPongoApplication app;
    private BaseAPI api;

    @Inject
    public RaporPresenter() {
    }

    /**
     * Each attach creates a fresh CompositeDisposable. Calling loadNilaiUjian before any attach
     * would fail on the null container.
     */
    public void attachView(RaporView view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }

    public void detachView() {
        this.view = null;
        disposables.clear();
    }

    /**
     * Template entries whose ispreview is exactly "preview" open a PDF. Every other entry,
     * including one with a null flag, loads exam scores for its type, semester and year.
     */
    public void onTemplateSelected(int index) {
        if (templates != null && templates.size() > 0) {
            if ("preview".equals(templates.get(index).getIspreview())) {
                previewRapor(templates.get(index).getIdtemplate(),
                        templates.get(index).getNama(),
                        templates.get(index).getId_semester().toString());
            } else {
                loadNilaiUjian(templates.get(index).getType(), templates.get(index).getId_semester(), templates.get(index).getId_tahun_ajaran());
            }
        }
    }

    /**
     * On page 0, the toolbar hides when lastScrollY is below positionOffsetPixels. For example, 10
     * < 40 hides it. On other pages, it shows only when oldScrollY equals the float positionOffset
     * and lastScrollY is non-zero.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels, int lastScrollY, int oldScrollY) {
        if (position == 0) {
            if (lastScrollY < positionOffsetPixels) {
                view.hideToolbar();
            }
        } else {
            if (oldScrollY == positionOffset) {
                if (lastScrollY != 0) {
                    view.showToolbar();
                }
            }
        }
    }

    /**
     * For "up", the toolbar shows unless oldScrollY is 0. For any other direction, it hides when
     * oldScrollY < lastScrollY. For example, old 5 and last 20 hides it. scrollDirection must be
     * non-null.
     */
    public void onScrollDirection(int lastScrollY, int oldScrollY, String scrollDirection) {
        if (scrollDirection.equals("up")) {
            if (oldScrollY != 0)
                view.showToolbar();
        } else {
            if (oldScrollY < lastScrollY) {
                view.hideToolbar();
            }
        }
    }

    /**
     * The two intent checks are independent. Each requires a non-null action, or equals throws.
     * "pindahtab" with a semester extra reloads templates, and "renderPdf" with a path extra opens
     * that file.
     */
    public void handleIntent(Intent intent) throws IOException {
        if (intent != null) {
            if (intent.getAction().equals("pindahtab") && intent.getStringExtra("semester") != null) {
                loadTemplates(intent.getStringExtra("semester"));
            }
        }

        if (intent != null) {
            if (intent.getAction().equals("renderPdf") && intent.getStringExtra("path") != null) {

                File path = new File(intent.getStringExtra("path"));
                // On API 21 and above, the view opens the File. Below that, EduHelper opens the
                // file by its path string.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.openPdfFile(path);
                } else {
                    EduHelper.getInstance().openFile(EduPongoApplication.getAppComponent().getContext(), intent.getStringExtra("path"));
                }

            }
        }
    }

    /**
     * The active student is the stored one whose aktif value is "on". Its NIS and base URL restore
     * the session. Without one, the saved students are checked instead.
     */
    public void openActiveStudent(FragmentActivity activity) {
        LocalSiswa activeSiswa = LocalSiswa.findByaktif("on");
        if (activeSiswa != null) {
            EduHelper.getInstance().restoreSession(activity, activeSiswa.getNis(), activeSiswa.getBaseurl());
        } else {
            EduHelper.getInstance().checkSavedStudents();
        }

    }

    public void restoreSemester(Bundle savedInstanceState) {
        loadSemesterFromBundle(savedInstanceState);
    }

    /**
     * Only a "semester" entry equal to "1" or "2" loads templates. A null bundle, a missing key or
     * any other value does nothing.
     */
    private void loadSemesterFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.get("semester") != null && savedInstanceState.get("semester").equals("1")) {
            loadTemplates("1");
        } else if (savedInstanceState != null && savedInstanceState.get("semester") != null && savedInstanceState.get("semester").equals("2")) {
            loadTemplates("2");
        }
    }

    private void loadNilaiUjian(final String type, final String semesterId, final String tahunID) {
        if (EduHelper.getInstance().isNetworkAvailable()) {
            app = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
            api = app.getBaseApi();

            // The token defaults to an empty string when none is stored. The call takes the year
            // before the semester, which is the reverse of this method's parameter order. Results
            // are observed on the main thread so the callbacks can touch the view.
            disposables.add(api.getNilaiUjian(Prefs.getString(PreferenceKeys.tokenKey, ""), type, tahunID, semesterId).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribeWith(new DisposableObserver<ModelRespoNilaiUjian>() {

                        @Override
                        public void onNext(ModelRespoNilaiUjian modelRespoNilaiUjian) {

                            // A response with data replaces the cache for this type: all stored
                            // rows of the type are deleted, then each received item is saved.
                            // Display happens later in onComplete.
                            if (modelRespoNilaiUjian != null && modelRespoNilaiUjian.data != null) {
                                LocalNilaiUjian.deleteAllilaiUjian(type);
                                for (int i = 0; i < modelRespoNilaiUjian.data.size(); i++) {
                                    LocalNilaiUjian nilaiUjian = new LocalNilaiUjian(type, modelRespoNilaiUjian.data.get(i).id,
                                            modelRespoNilaiUjian.data.get(i).mapel, modelRespoNilaiUjian.data.get(i).nilai,
                                            modelRespoNilaiUjian.data.get(i).singkatan);
                                    nilaiUjian.save();
                                }
                            } else {
                                // Without data, this presenter's pending subscriptions are cleared
                                // before the active student is checked.
                                disposables.clear();

                                try {
                                    LocalSiswa activeSiswa = LocalSiswa.findByaktif("on");
                                    if (activeSiswa != null) {
                                        handleStudentSelection(activeSiswa);
                                    } else {
                                        view.showMessage("Murid");
                                    }

                                } catch (final NullPointerException exception) {

                                    List<LocalBio> localBio = LocalBio.getAllbio();
                                    if (localBio != null && localBio.size() > 0) {
                                        if (exception.getMessage() != null) {
                                            EduHelper.getInstance().sendLog(exception.getMessage(), (localBio.get(0).getNis()), "BiayaLain");
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On the first timeout (retryCount 0), a new request starts,
                            // retryCount becomes 1, and this path returns without showing
                            // anything. A later timeout shows the timeout error and then the
                            // cached scores.
                            if (e instanceof SocketTimeoutException) {
                                // a timeout is retried once
                                if (retryCount < 1) {
                                    loadNilaiUjian(type, semesterId, tahunID);
                                    retryCount++;
                                    return;
                                }
                                view.showTimeoutError();
                            } else {
                                view.showError();
                            }
                            // After any non-retried error, cached scores for the type are shown,
                            // or the no-data state if there are none.
                            showNilaiUjian(type);
                        }

                        @Override
                        public void onComplete() {
                            showNilaiUjian(type);
                        }
                    }));
        } else {
            view.showNoConnection();
            showNilaiUjian(type);
        }
    }

    /**
     * If any stored student is marked for deletion, the message names the first of them.
     * Otherwise, the stored student matching the active one's token and base URL gets status "0"
     * and is saved, and the message names the active student.
     */
    private void handleStudentSelection(LocalSiswa activeSiswa) {
        List<LocalSiswa> hapussiswa = LocalSiswa.cariSiswaHapus();
        if (hapussiswa != null && hapussiswa.size() > 0) {
            view.showMessage(hapussiswa.get(0).getName());
        } else {
            LocalSiswa selectedSiswa = LocalSiswa.findByTokenUrl(activeSiswa.getToken(), activeSiswa.getBaseurl());
            if (selectedSiswa != null) {
                selectedSiswa.status = "0";
                selectedSiswa.save();
            }
            view.showMessage(activeSiswa.getName());
        }
    }

    private void showNilaiUjian(String type) {
        List<LocalNilaiUjian> nilaiUjians = LocalNilaiUjian.getAllNilaiUjian(type);
        if (nilaiUjians != null && nilaiUjians.size() > 0) {
            view.displayNilaiUjian(nilaiUjians);
        } else {
            view.showNoData();
        }
    }

    /**
     * Stores the semester's templates for later selection, shows them, and opens the first one
     * right away. A null or empty list shows nothing and starts no request.
     */
    private void loadTemplates(String type) {
        templates = LocalTempalteRapor.getAllsatuSemester(type);

        if (templates != null && templates.size() > 0) {
            view.showTemplates(templates, type);

            if (templates.get(0).getIspreview() != null && templates.get(0).getIspreview().equals("preview")) {
                previewRapor(templates.get(0).getIdtemplate(),
                        templates.get(0).getNama(),
                        templates.get(0).getId_semester());
            } else {
                loadNilaiUjian(templates.get(0).getType(), templates.get(0).getId_semester(),
                        templates.get(0).getId_tahun_ajaran());
            }
        }
    }

    private void previewRapor(String templateId, String namaRapor, String idSemester) {
        if (EduHelper.getInstance().isNetworkAvailable()) {
            downloadRaporPdf(templateId, namaRapor, idSemester);
        } else {
            view.showNoData();
        }

    }

    /**
     * A separate Retrofit instance is built from the stored base URL, which is lowercased with
     * spaces removed. It falls back to AppConfig.baseUrl when none is stored. Retrofit rejects a
     * base URL that does not end in "/". Without a converter, the response stays a raw
     * ResponseBody.
     */
    private void downloadRaporPdf(final String templateId, final String namaRapor, final String idSemester) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Prefs.getString(PreferenceKeys.baseUrlKey, AppConfig.baseUrl).toLowerCase().replace(" ", ""))
                .build();

        BaseAPI raporApi = retrofit.create(BaseAPI.class);

        Call<ResponseBody> pdfcall = raporApi.getRaporPreview2(Prefs.getString(PreferenceKeys.tokenKey, ""),
                templateId, idSemester);

        pdfcall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // Retrofit delivers this callback on the Android main thread, so the file write is
                // moved to a background task.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {

                        // Only a body whose content type contains "application/pdf" is saved. For
                        // idSemester "3" and namaRapor " Akhir ", the file name is "Semester3
                        // Akhir.pdf".
                        if (response.body() != null && response.body().contentType().toString().contains("application/pdf")) {
                            EduHelper.getInstance().saveResponseToFile(response.body(), "2", "Semester" + idSemester + " " + namaRapor.trim() + ".pdf", false, "datarapor");
                            try {
                                // Any exception from notifying the view is ignored. That includes
                                // a view that was detached while the download ran.
                                view.onPdfSaved();
                            } catch (Exception e) {
                            }
                        } else if (view != null) {
                            view.showNoData();
                        }

                        return null;
                    }
                }.execute();


            }

            // A failed request leaves the view unchanged.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });

    }


}
