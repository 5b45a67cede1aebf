/*
 * Shows a dialog listing academic years from the local LocalTahunAjaran store and reports the
 * picked year id through OnAcademicYearSelectedListener. onCreate inflates the layout and creates
 * the disposable container, then calls loadAcademicYears, which shows cached rows or, if there are
 * none, fetches them from the API. The fetch replaces all cached rows with one row per semester of
 * each year, flagging one year with "1" and the rest with "0". The list is then shown whether the
 * request completes, fails or the network is down. A click on a non-empty year id calls the
 * callback and dismisses the dialog.
 */
package com.quateren.android.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quateren.android.BaseAPI;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.model.ResponTahunAjaranv2;
import com.quateren.android.model.local.LocalTahunAjaran;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.adapter.SchoolYearAdapter;

import com.pixplicity.easyprefs.library.Prefs;

import java.net.SocketTimeoutException;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class AcademicYearDialog extends Dialog implements ItemClickListener {
    public Activity activity;
    private RecyclerView list;
    LinearLayoutManager layoutManager;
    private BaseAPI api;
    private EduPongoApplication app;
    CompositeDisposable disposables;
    /**
     * Counts timeout retries; it is only ever incremented, so one dialog performs at most one
     * retry after a SocketTimeoutException.
     */
    private int retryCount = 0;
    SchoolYearAdapter adapter;
    /**
     * Must be set through setCallback before an item is clicked, since onItemClick calls it
     * without a null check.
     */
    public OnAcademicYearSelectedListener callback;

    public AcademicYearDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Chooses between cache and network: any stored row shows the list straight away and skips the
     * request, while an empty store triggers fetchAcademicYears.
     */
    private void loadAcademicYears() {
        List<LocalTahunAjaran> years = LocalTahunAjaran.getAllTahunAjaran();
        System.out.println("xxx" + " x" + years.size());
        if (years.size() > 0) {
            showAcademicYears();
        } else {
            fetchAcademicYears();
        }
    }


    private void fetchAcademicYears() {
        if (EduHelper.getInstance().isNetworkAvailable()) {
            app = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
            api = app.getBaseApi();
            // The token is read from preferences with "" as the default. The request runs on the
            // io scheduler and results arrive on the main thread, so the observer can touch views.
            // The subscription goes into disposables, which onCreate has to create first.
            disposables.add(api.getTahunAjaranV2(Prefs.getString(PreferenceKeys.tokenKey, "")).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io()).subscribeWith(new DisposableObserver<ResponTahunAjaranv2>() {

                        @Override
                        public void onNext(ResponTahunAjaranv2 responseBody) {
                            // Only a non-empty response replaces the cache; existing rows are
                            // deleted first so years from an earlier response do not linger next
                            // to the new ones.
                            if (responseBody != null && responseBody.data.size()>0) {
                                LocalTahunAjaran.deleteAllTahunAjaran();
                                for (int i =0;i<responseBody.data.size();i++){
                                    // With a stored year id, only the year whose id matches it is
                                    // saved with flag "1"; if no year matches, every year is saved
                                    // with "0".
                                    if (!Prefs.getString(PreferenceKeys.academicYearKey,"").equals("")) {
                                        if (Prefs.getString(PreferenceKeys.academicYearKey,"").equals(responseBody.data.get(i).id)){
                                            for (int p = 0;p<responseBody.data.get(i).semester.size();p++){
                                                new LocalTahunAjaran(responseBody.data.get(i).id,
                                                        responseBody.data.get(i).ta, "1", responseBody.data.get(i).semester.get(p).property.raport,
                                                        responseBody.data.get(i).semester.get(p).property.show,
                                                        responseBody.data.get(i).semester.get(p).id).save();

                                                // Writes back the id that just matched, once per
                                                // semester, so the stored preference value stays the
                                                // same.
                                                Prefs.putString(PreferenceKeys.academicYearKey, responseBody.data.get(i).id);
                                            }

                                        }else {
                                            for (int p = 0;p<responseBody.data.get(i).semester.size();p++){
                                                new LocalTahunAjaran(responseBody.data.get(i).id,
                                                        responseBody.data.get(i).ta, "0", responseBody.data.get(i).semester.get(p).property.raport,
                                                        responseBody.data.get(i).semester.get(p).property.show,
                                                        responseBody.data.get(i).semester.get(p).id).save();

                                            }
                                        }
                                    }else {
                                        // With no stored year id, the first year in the response
                                        // gets flag "1" and every later year "0"; for example,
                                        // three years give flags 1, 0, 0, each repeated for every
                                        // semester of that year.
                                        if (i==0) {
                                            for (int p = 0;p<responseBody.data.get(i).semester.size();p++){
                                                new LocalTahunAjaran(responseBody.data.get(i).id,
                                                        responseBody.data.get(i).ta, "1", responseBody.data.get(i).semester.get(p).property.raport,
                                                        responseBody.data.get(i).semester.get(p).property.show,
                                                        responseBody.data.get(i).semester.get(p).id).save();
                                            }
                                        }else {
                                            for (int p = 0;p<responseBody.data.get(i).semester.size();p++){
                                                new LocalTahunAjaran(responseBody.data.get(i).id,
                                                        responseBody.data.get(i).ta, "0", responseBody.data.get(i).semester.get(p).property.raport,
                                                        responseBody.data.get(i).semester.get(p).property.show,
                                                        responseBody.data.get(i).semester.get(p).id).save();
                                            }
                                        }
                                    }

                                }



                            } else if (responseBody.error) {

                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A timeout triggers one more fetch, and the counter is raised after
                            // the new request is issued. A second timeout, or any other error
                            // type, falls back to showing whatever is cached.
                            if (e instanceof SocketTimeoutException && retryCount < 1) {
                                fetchAcademicYears();
                                retryCount++;
                            } else {
                                showAcademicYears();
                            }
                        }

                        @Override
                        public void onComplete() {
                            // After a successful response onComplete follows onNext, so the rows
                            // saved there are the ones shown.
                            showAcademicYears();
                        }
                    }));
        } else {
            // Offline, the list is built from whatever is already cached, which may be nothing.
            showAcademicYears();
        }
    }

    /**
     * Reads rows through getTahunAjaran and, only when there is at least one, wires a new adapter
     * and linear layout into the list and registers this dialog for clicks; an empty or null
     * result leaves the list without an adapter.
     */
    private void showAcademicYears() {
        List<LocalTahunAjaran> years = LocalTahunAjaran.getTahunAjaran();
        if (years != null && years.size() > 0) {
            adapter = new SchoolYearAdapter(getContext(), years);
            layoutManager = new LinearLayoutManager(getContext());
            list.setLayoutManager(layoutManager);
            list.setAdapter(adapter);
            adapter.setListener(this);
        }
    }

    public void setCallback(OnAcademicYearSelectedListener callback) {
        this.callback = callback;
    }

    @Override
    public void onItemClick(String yearId, View v) {
        // A null or empty id is ignored and the dialog stays open.
        if(yearId!=null && !yearId.equals("")){
            callback.onAcademicYearSelected(yearId);
            dismiss();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tahun_ajaran);
        // Created before loadAcademicYears runs, because fetchAcademicYears adds its subscription
        // to this container.
        disposables = new CompositeDisposable();
        // 0xffffff has a zero alpha byte, so this window background is fully transparent and only
        // the layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0xffffff));
        list = findViewById(R.id.dtahunajaran_list);
        loadAcademicYears();
    }

    public interface OnAcademicYearSelectedListener {
        void onAcademicYearSelected(String academicYear);
    }
}
