/*
 * Shows a month of schedule days as a ViewPager of weeks under a month header. setupView injects
 * the presenter, attaches itself, binds the views and asks the presenter to load the current
 * month; the presenter answers through setMonth and showDays. Tapping the header opens a month
 * picker, and the month chosen there triggers a new fetch. onDestroyView detaches so that late
 * responses no longer reach the fragment.
 */
package com.quateren.android.penjadwalan;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.di.component.DaggerFeatureComponent;
import com.quateren.android.di.FragmentModule;
import com.quateren.android.adapter.WeekPagerAdapter;
import com.quateren.android.view.base.BaseFragment;
import com.quateren.android.view.widget.LogoutDialog;
import com.quateren.android.view.widget.MonthSelectionDialog;

import java.util.Calendar;

import javax.inject.Inject;

public class PenjadwalanFragment extends BaseFragment implements PenjadwalanView, ViewPager.OnPageChangeListener, View.OnClickListener {

  ViewPager viewPager;
  WeekPagerAdapter adapter;
  TextView bulanText;
  ConstraintLayout atasLayout;
  @Inject
  PenjadwalanPresenter presenter;

  /**
   * Last page the user selected; it is passed to each new adapter in showDays, while the pager
   * itself jumps to the current week.
   */
  int selectedPosition = 0;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_penjadwalan;
  }

  @Override
  protected void setupView(Bundle savedInstanceState, View view) {
    // Order matters: injection fills presenter, attachView creates its disposables, and the views
    // must be bound before loadHeader, which calls setMonth on bulanText straight away.
    injectDependencies();
    attachPresenter();
    initViews(view);
    presenter.loadHeader();
  }

  private void initViews(View view) {
    viewPager = view.findViewById(R.id.penjadwalan_hari);
    bulanText = view.findViewById(R.id.penjdwalan_bulan);
    viewPager.addOnPageChangeListener(this);
    atasLayout = view.findViewById(R.id.penjadwalan_atas);
    atasLayout.setOnClickListener(this);
  }

  @Override
  public void onPageScrolled(int i, float v, int i1) {

  }

  @Override
  public void onPageSelected(int i) {
    selectedPosition = i;

  }

  @Override
  public void onPageScrollStateChanged(int i) {

  }

  public void injectDependencies() {
    DaggerFeatureComponent.builder().appComponent(EduPongoApplication.getAppComponent())
        .fragmentModule(new FragmentModule(this)).build()
        .injectPenjadwalan(this);
  }

  public void attachPresenter() {
    presenter.attachView(this);
  }

  public void detachPresenter() {
    presenter.detachView();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Detaching sets the presenter's view to null and clears its requests, so a response that
    // arrives after the views are gone is dropped.
    this.detachPresenter();
  }

  @Override
  public void showLogoutDialog(String message) {
    LogoutDialog logoutDialog = new LogoutDialog(getActivity(), "logout", message);
    logoutDialog.setCancelable(false);
    logoutDialog.show();
    logoutDialog.setConfirmListener(new LogoutDialog.ConfirmListener() {
      @Override
      public void onConfirm(String mode) {
        presenter.openActiveSiswaDialog(getActivity());
      }
    });
  }

  @Override
  public void hideProgress() {

  }

  @Override
  public void showDays(String number, int weekCount, int thisWeek, int thisDay) {
    // A new adapter is built each time a month's days arrive.
    adapter = new WeekPagerAdapter(getChildFragmentManager(), number, weekCount, thisDay,thisWeek,selectedPosition);
    viewPager.setAdapter(adapter);

    // Weeks are numbered from 1 and pages from 0, so thisWeek 3 selects page 2.
    viewPager.setCurrentItem(thisWeek - 1);
  }

  @Override
  public void setMonth(String month) {
    bulanText.setText(month);
  }

  @Override
  public void showMonthPicker() {
    // Calendar.MONTH is zero-based, so January is passed as 0.
    Calendar calendar = Calendar.getInstance();

    MonthSelectionDialog selectionDialog =
        new MonthSelectionDialog(getActivity(), calendar.get(Calendar.MONTH));
    selectionDialog.show();
    selectionDialog.setCallback(new MonthSelectionDialog.OnMonthSelectedListener() {
      @Override
      public void onMonthSelected(String monthNumber, String monthName) {
        bulanText.setText(monthName);
        // The presenter sends the month number to the API, not the name.
        presenter.fetchJadwalTanggal(monthNumber);
      }
    });

  }

  @Override
  public void onClick(View view) {
    // Every click goes to the presenter, which acts only on the header layout's id.
    presenter.onMenuClick(view.getId());
  }
}
