/*
 * Fragment that shows report pages in a tabbed pager, driven by a Dagger-injected
 * RaporSemesterPresenter. Setup first injects the presenter, then attaches this fragment as its
 * view and binds the widgets. It then asks the presenter to refresh and wires the academic-year
 * text to a selection dialog. The presenter calls back through the RaporSemesterView methods to
 * toggle the progress bar, set the year label, report errors and install the pager. Each selected
 * page is announced as a local broadcast carrying its semester number. The presenter is detached
 * in onDestroy.
 */
package com.quateren.android.rapor2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.di.component.DaggerFeatureComponent;
import com.quateren.android.di.FragmentModule;
import com.quateren.android.model.local.LocalBio;
import com.quateren.android.model.local.LocalTempalteRapor;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.base.BaseFragment;
import com.quateren.android.view.widget.AcademicYearDialog;
import com.quateren.android.view.widget.EduHelper;
import com.quateren.android.view.widget.LogoutDialog;
import com.quateren.android.view.widget.RaporPagerAdapter;
import com.pixplicity.easyprefs.library.Prefs;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import javax.inject.Inject;

public class RaporFragment extends BaseFragment implements RaporSemesterView, ViewPager.OnPageChangeListener {

    @Inject
    RaporSemesterPresenter presenter;

    ProgressBar progressBar;
    TextView semesterText;
    ConstraintLayout rootLayout;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rapor;
    }

    @Override
    protected void setupView(Bundle savedInstanceState, View rootView) {
        // Order matters here: the presenter field is null until injection runs, so attachPresenter
        // must come after it. The widgets are bound before refresh so that view callbacks
        // triggered by refresh find them set.
        injectDependencies();
        attachPresenter();
        bindViews(rootView);
        presenter.refresh();
        // This must run after bindViews, because semesterText is only assigned there.
        bindSemesterClick();
    }

    public void injectDependencies() {
        DaggerFeatureComponent.builder()
                .appComponent(EduPongoApplication.getAppComponent())
                .fragmentModule(new FragmentModule(this))
                .build()
                .injectRaporSemester(this);
    }

    public void attachPresenter() {
        presenter.attachView(this);
    }

    public void detachPresenter() {
        presenter.detachView();
    }

    private void bindViews(View view){
        viewPager = view.findViewById(R.id.rapor_pager);
        tabLayout = view.findViewById(R.id.rapor_tabLayout);
        progressBar = view.findViewById(R.id.rapor_progres);
        rootLayout = view.findViewById(R.id.parent_rapor);
        semesterText = view.findViewById(R.id.semester_tahun_ajran);
    }

    private void bindSemesterClick(){
        semesterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, and the chosen year string is passed straight
                // to the presenter.
                AcademicYearDialog dialog = new AcademicYearDialog(getActivity());
                dialog.show();
                dialog.setCallback(new AcademicYearDialog.OnAcademicYearSelectedListener() {
                    @Override
                    public void onAcademicYearSelected(String tahunAjaran) {
                        presenter.selectTahunAjaran(tahunAjaran);
                    }
                });
            }
        });
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        String message;
        // A stored language value of 1 selects English. Any other value, including the default 0,
        // gives the Indonesian text.
        if (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1){
            message = "There is an error";
        } else {
            message = "Terjadi Kesalahan";
        }

        // The general error appears as a snackbar anchored to the root layout, while the timeout
        // message below uses a toast.
        EduHelper.getInstance()
                .showSnackbar(rootLayout, message)
                .show();
    }

    @Override
    public void showTimeoutError() {
        String message;
        if (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1){
            message = "Please check your connection";
        } else {
            message = "Periksa kembali jaringan internet Anda ";
        }

        EduHelper.getInstance()
                .makeToast(getContext(), message)
                .show();
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showLogoutConfirm(String name) {
        // Any exception thrown while building or showing the dialog is caught here. It is logged
        // with the first stored bio's NIS only when a bio exists and the exception has a message;
        // otherwise it is dropped silently.
        try {
            LogoutDialog dialog = new LogoutDialog(getActivity(), "logout", name);
            dialog.setCancelable(false);
            dialog.show();
            dialog.setConfirmListener(new LogoutDialog.ConfirmListener() {
                @Override
                public void onConfirm(String name) {
                    // Confirming hands the host activity to the presenter so it can open the
                    // active student.
                    presenter.openActiveStudent(getActivity());
                }
            });
        } catch (Exception e) {
            List<LocalBio> localBios = LocalBio.getAllbio();
            if (localBios != null && localBios.size() > 0 && e.getMessage() != null) {
                EduHelper.getInstance().sendLog(e.getMessage(), localBios.get(0).getNis(), "rapor");
            }
        }
    }

    @Override
    public void showTahunAjaran(String tahunAjaran) {
        semesterText.setText(tahunAjaran);
    }

    @Override
    public void showRapor(List<LocalTempalteRapor> templateRapors) {
        // Each call installs a fresh RaporPagerAdapter built on the child fragment manager.
        // setupWithViewPager then creates the tabs from that adapter's pages.
        viewPager.setAdapter(new RaporPagerAdapter(getChildFragmentManager()));

        // The first colour is used for unselected tab text and the second for the selected tab.
        tabLayout.setTabTextColors(getResources().getColor(R.color.unselxettext), getResources().getColor(R.color.white));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageSelected(int position) {
        // The selected position is sent as a 1-based semester string under the action "pindahtab".
        // For example, position 0 is sent as "1" and position 1 as "2".
        viewPager.setCurrentItem(position);
        // The broadcast goes through the application context's LocalBroadcastManager, so only
        // receivers registered in this process for "pindahtab" receive it.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(EduPongoApplication.getAppComponent().getContext());
        Intent intent = new Intent();
        intent.setAction("pindahtab");
        intent.putExtra("semester", String.valueOf(position+1));
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        System.out.println("sini"+i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching lets the presenter drop its reference to this fragment once the fragment is
        // destroyed.
        detachPresenter();
    }
}
