/*
 * Shows one week of schedule days as a six-column date strip above a pager with one page per day,
 * while TanggalPresenter decides what to show. setupView injects the presenter, attaches this
 * fragment, binds the views and asks the presenter to load the week from the arguments; the
 * presenter answers through the TanggalView callbacks. Taps in the date strip reach the presenter
 * through onSelected. Pager swipes update the strip highlight and the "last" preference. Local
 * broadcasts that arrive between onStart and onStop are forwarded to the presenter.
 */
package com.quateren.android.ui.tanggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.di.component.DaggerFeatureComponent;
import com.quateren.android.di.FragmentModule;
import com.quateren.android.model.local.LocalHariJadwal;
import com.quateren.android.adapter.DayPagerAdapter;
import com.quateren.android.adapter.HariJadwalAdapter;
import com.quateren.android.view.base.BaseFragment;
import com.quateren.android.view.widget.SelectionCallback;

import java.util.List;

import com.pixplicity.easyprefs.library.Prefs;

import javax.inject.Inject;

public class TanggalFragment extends BaseFragment implements TanggalView,
        SelectionCallback, ViewPager.OnPageChangeListener {


    private RecyclerView dateList;
    private HariJadwalAdapter weekAdapter;
    DayPagerAdapter dayAdapter;

    ViewPager schedulePager;
    ConstraintLayout emptyContainer;
    Group contentGroup;

    @Inject
    TanggalPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tanggal;
    }

    @Override
    protected void setupView(Bundle savedInstanceState, View view) {
        // The order matters: the presenter is null until it is injected, and the views must be
        // bound before loadWeek because the presenter calls straight back into showWeekList and
        // showDaySchedule.
        injectDependencies();
        attachPresenter();
        bindViews(view);
        // Clears the page saved by onPageSelected, so restoreSelectedPage finds nothing until a
        // day page is selected on this screen.
        Prefs.remove("last");
        presenter.loadWeek(getArguments());
    }

    /**
     * Holds the last page reported by onPageSelected; updateSelectedDay reads 0 as "not set".
     */
    int selectedPage=0;


    private void bindViews(View view) {
        dateList = view.findViewById(R.id.tanggal_jadwal_list_tanggal);
        schedulePager=view.findViewById(R.id.tanggal_jadwal_jadwal);
        emptyContainer=view.findViewById(R.id.tanggal_kontainer_kosong);
        contentGroup=view.findViewById(R.id.tanggal_group);
    }


    public void injectDependencies() {
        DaggerFeatureComponent.builder()
                .appComponent(EduPongoApplication.getAppComponent())
                .fragmentModule(new FragmentModule(this))
                .build().injectTanggal(this);
    }
    public void attachPresenter(){
        presenter.attachView(this);
    }

    /**
     * Detaches the view from the presenter and disposes its
     * subscriptions.
     */
    public void detachPresenter(){
        presenter.detachView();
    }


    // A stored page of 0 means nothing was selected yet, so follow the pager
    public void updateSelectedDay() {
        weekAdapter.setSelectedPosition(selectedPage==0?schedulePager.getCurrentItem():selectedPage);
        weekAdapter.notifyDataSetChanged();
    }



    @Override
    public void showWeekList(List<LocalHariJadwal> days) {
        contentGroup.setVisibility(View.VISIBLE);
        emptyContainer.setVisibility(View.GONE);
        // A new adapter is built on each call, so the listener has to be set again every time for
        // taps to reach onSelected.
        weekAdapter = new HariJadwalAdapter(getActivity(),days);
        // Six columns lay out a week's days in one row; the presenter reduces day indexes modulo 6
        // to the same range.
        GridLayoutManager lm = new GridLayoutManager(getContext(), 6);
        dateList.setLayoutManager(lm);
        dateList.setAdapter(weekAdapter);
        weekAdapter.setListener(this);
    }

    @Override
    public void showEmptyState() {
        emptyContainer.setVisibility(View.VISIBLE);
        contentGroup.setVisibility(View.GONE);
    }

    @Override
    public void showDaySchedule(List<LocalHariJadwal> days, int index) {
        // Each call gives the pager a fresh one-page-per-day adapter, registers this fragment for
        // page changes, jumps to index and then syncs the date-strip highlight.
        dayAdapter=new DayPagerAdapter(getChildFragmentManager(),days);
        schedulePager.setAdapter(dayAdapter);
        schedulePager.addOnPageChangeListener(this);
        schedulePager.setCurrentItem(index);
        updateSelectedDay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        detachPresenter();
    }

    /**
     * detachPresenter runs from both onDestroyView and onDestroy; each call drops the presenter's
     * view reference and clears its disposables.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        detachPresenter();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reselects the day stored under "last", if any, each time the screen returns to the
        // foreground.
        presenter.restoreSelectedPage();
    }

    @Override
    public void onSelected(int position, String bulan, String minggu, String tanggal) {
        presenter.onDaySelected(position,bulan,minggu,tanggal);
    }
    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        // The page is stored before updateSelectedDay reads it, then saved under "last"; page 0 is
        // saved but is treated as unset when read back.
        selectedPage=i;
        updateSelectedDay();
        schedulePager.setCurrentItem(i);
        Prefs.putInt("last",selectedPage);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void selectDay(int i) {
        schedulePager.setCurrentItem(i);
        weekAdapter.setSelectedPosition(i);
        weekAdapter.notifyDataSetChanged();
    }

    @Override
    public void selectPage(int index) {
        schedulePager.setCurrentItem(index);
    }

    @Override
    public void onMapelSelected(String unix) {
        weekAdapter.selectByTanggal(unix);
    }
    /**
     * Forwards every broadcast that matches the filter registered in onStart; the presenter
     * decides whether it applies.
     */
    BroadcastReceiver autoLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.handleBroadcast(intent);
        }
    };
    @Override
    public void onStart() {
        super.onStart();
        // This is paired with the removal in onStop, so broadcasts arrive only while the fragment
        // is started.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(autoLoadReceiver,new IntentFilter("com.bniedupatrol.android.service.AutoLoadData.REQUEST_PROCESSED"));
    }
    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(autoLoadReceiver);
    }
}
