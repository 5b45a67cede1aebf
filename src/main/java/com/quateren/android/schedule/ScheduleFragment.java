/*
 * Shows one day's schedule, or an empty layout, as directed by an injected SchedulePresenter
 * through the ScheduleView callbacks. setupView injects, attaches and binds in that order. Each
 * resume asks the presenter to load using the fragment arguments, and onDestroyView detaches the
 * presenter so its pending requests are disposed and its view reference is cleared.
 */
package com.quateren.android.schedule;

import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.adapter.JadwalAdapter;
import com.quateren.android.di.FragmentModule;
import com.quateren.android.di.component.DaggerFeatureComponent;
import com.quateren.android.model.local.LocalJadwal;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.base.BaseFragment;
import com.quateren.android.view.widget.EduHelper;
import com.quateren.android.view.widget.LogoutDialog;

import java.util.List;

import com.pixplicity.easyprefs.library.Prefs;

import javax.inject.Inject;

public class ScheduleFragment extends BaseFragment implements ScheduleView {
    @Inject
    SchedulePresenter presenter;

    RecyclerView scheduleList;
    LinearLayoutManager layoutManager;
    JadwalAdapter adapter;
    ConstraintLayout emptyLayout;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, no presenter callback can reach the views that are being destroyed, because
        // the reference is nulled and the subscriptions are disposed.
        detachPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no arguments, or no day entry in them, the presenter shows the empty layout instead
        // of fetching.
        presenter.loadSchedule(getArguments());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_jadwal;
    }

    @Override
    protected void setupView(Bundle bundle, View view) {
        // The presenter must be injected before attachView, and binding can follow attaching
        // because no load starts until onResume.
        injectDependencies();
        attachPresenter();
        bindViews(view);
    }

    public void injectDependencies() {
        DaggerFeatureComponent.builder().appComponent(EduPongoApplication.getAppComponent()).fragmentModule(new FragmentModule(this))
                .build().injectSchedule(this);
    }

    public void attachPresenter() {
        presenter.attachView(this);
    }

    public void detachPresenter() {
        presenter.detachView();
    }

    private void bindViews(View view) {
        scheduleList = view.findViewById(R.id.jadwal_list);
        emptyLayout = view.findViewById(R.id.jadwal_kontainer_kososng);
    }

    @Override
    public void showLogoutPrompt(String name) {
        LogoutDialog dialog = new LogoutDialog(getActivity(), "logout", name);
        dialog.setCancelable(false);
        dialog.show();

        // Confirming lets the presenter restore the active student's session, or fall back to the
        // saved-students check when none is active.
        dialog.setConfirmListener(title -> {
            presenter.switchAccount(getActivity());
        });
    }

    @Override
    public void showConnectionError() {
        String message = Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? "Please check your connection" : "Periksa kembali jaringan internet Anda ";
        EduHelper.getInstance().makeToast(getContext(), message).show();
    }

    @Override
    public void showNoInternet() {
        String message = Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? "No internet connection" : "Tidak ada koneksi";
        EduHelper.getInstance().makeToast(getContext(), message).show();
    }

    @Override
    public void showSchedule(List<LocalJadwal> data) {
        scheduleList.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        // Recreates the adapter and layout manager for each delivered list, after the list has
        // been made visible and the empty layout hidden.
        adapter = new JadwalAdapter(getActivity(), data);
        layoutManager = new LinearLayoutManager(getActivity());
        scheduleList.setLayoutManager(layoutManager);
        scheduleList.setAdapter(adapter);
    }

    @Override
    public void showEmpty() {
        scheduleList.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }
}
