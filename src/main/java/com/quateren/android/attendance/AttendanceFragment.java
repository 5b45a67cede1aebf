/*
 * Shows one month of attendance for the active student: a month spinner, a calendar marked by each
 * day's status, and the notes of one chosen day. setupView injects the presenter, attaches it,
 * binds the views and calls initToday, which asks the presenter for the month list. From then on
 * the presenter drives the screen through the AbsenView callbacks (showAbsenList, showAbsences,
 * showDate, showNotes and the loading and error methods). Month selection, pull-to-refresh and a
 * local broadcast each start presenter loads. Tapping a calendar date, or the presenter's
 * selectDate, ends in showDate, which fills the date labels and loads that day's notes.
 */
package com.quateren.android.attendance;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pixplicity.easyprefs.library.Prefs;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.di.component.DaggerFeatureComponent;
import com.quateren.android.di.FragmentModule;
import com.quateren.android.model.ModelNotePresensi;
import com.quateren.android.model.local.LocalDaftarBulan;
import com.quateren.android.model.local.LocalModelAbsen;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.adapter.AttendanceNoteAdapter;
import com.quateren.android.adapter.DropDownAdapter;
import com.quateren.android.view.base.BaseFragment;
import com.quateren.android.view.widget.CalenderView;
import com.quateren.android.view.widget.CircledImageView;
import com.quateren.android.view.widget.EduHelper;
import com.quateren.android.view.widget.LogoutDialog;
import com.quateren.android.view.widget.ParentingTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Implements AbsenView so the presenter can call back into it; the presenter holds this fragment
 * only between attachPresenter and detachPresenter.
 */
public class AttendanceFragment extends BaseFragment implements AbsenView {
  AttendanceNoteAdapter noteAdapter;
  /**
   * Set by injectDependencies; it must be non-null before attachPresenter runs, which is why
   * setupView injects first.
   */
  @Inject AttendancePresenter presenter;
  RecyclerView noteList;
  CalenderView calendarView;
  Spinner monthSpinner;
  NestedScrollView scrollView;
  CircledImageView photoImage;
  ParentingTextView dayNameText, dateText;
  SwipeRefreshLayout refreshLayout;
  Toolbar toolbar;
  View dividerView;
  Calendar calendar;
  /**
   * Day of the month taken in initToday; loadMonths and onMonthSelected receive it, and the
   * presenter compares it with the stored download day to decide whether the cached month list can
   * be reused.
   */
  int currentDay;
  ConstraintLayout parentLayout;
  ProgressBar progressBar;
  String selectedDateText;
  /**
   * Set when the fragment is created and not changed here; the refresh and broadcast handlers
   * format its year and month for loadAttendance.
   */
  Date currentDate = new Date();
  /**
   * First day of the spinner's month, set in showAbsences; it keeps its previous value if parsing
   * fails.
   */
  Date selectedDate = null;

  /**
   * The order matters: attach gives the presenter its view, API and disposables, and initToday
   * calls presenter.loadMonths, which can call back into showAbsenList at once and so needs the
   * views bound.
   */
  @TargetApi(Build.VERSION_CODES.KITKAT) @Override protected void setupView(Bundle savedInstanceState, View view) {
    injectDependencies();
    attachPresenter();
    bindViews(view);
    initToday();
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_presensi_2;
  }

  @SuppressLint("SimpleDateFormat") @Override public void onResume() {
    super.onResume();
    {
      // Runs on every resume, so the screen is left as soon as no student is stored.
      EduHelper.getInstance().logoutIfNoStudent(getActivity());
    }
  }

  @TargetApi(Build.VERSION_CODES.KITKAT) @Override public void onStart() {
    super.onStart();
    // Paired with the unregister in onStop, so broadcasts start loads only while the fragment is
    // started.
    LocalBroadcastManager.getInstance(getActivity())
        .registerReceiver(receiver, new IntentFilter("com.bniedupatrol.android.service.AutoLoadData.REQUEST_PROCESSED"));
  }

  @TargetApi(Build.VERSION_CODES.KITKAT) @Override public void onStop() {
    super.onStop();
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
  }

  private void setupCalendar() {
    try {
      // A tapped date takes the same path as dates chosen by the presenter: labels, then that
      // day's notes.
      calendarView.setEventHandler(new CalenderView.OnDateSelectedListener() {
        @Override public void onDateSelected(Date date) {

          showDate(date);
        }
      });
      EduHelper.getInstance().trackScreen("absensi_detail");
    } catch (NullPointerException exp) {
      String nis = "";
      {
        nis = LocalSiswa.findByaktif("on").getNis();
        EduHelper.getInstance().sendLog(exp.getMessage(), nis, AttendanceFragment.class.getSimpleName());
        Toast.makeText(getActivity(), "Please Wait", Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * loadMonths runs before the calendar and refresh listeners are wired; with a valid cache it
   * reaches showAbsenList synchronously, otherwise only after the month request completes.
   */
  @TargetApi(Build.VERSION_CODES.KITKAT) private void initToday() {
    calendar = Calendar.getInstance();
    currentDay = calendar.get(Calendar.DAY_OF_MONTH);
    presenter.loadMonths(currentDay);
    setupCalendar();
    setupRefresh();
  }

  private void showDateLabels(Date date) {
    Locale locale;
    // Language value 1 selects English and anything else Indonesian, both with the Indonesian
    // region, so the day name (EEEE) and the "dd MMMM yyyy" date are spelled in the chosen
    // language.
    if (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1) {
      locale = new Locale("en", "ID");
    } else {
      locale = new Locale("id", "ID");
    }

    dayNameText.setText(new SimpleDateFormat("EEEE", locale).format(date));
    dateText.setText(new SimpleDateFormat("dd MMMM yyyy", locale).format(date));
  }

  @TargetApi(Build.VERSION_CODES.KITKAT) private void bindViews(View view) {
    toolbar = (Toolbar) view.findViewById(R.id.absensi_toolbar);
    parentLayout = (ConstraintLayout) view.findViewById(R.id.presensi_parent);
    refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
    scrollView = (NestedScrollView) view.findViewById(R.id.absensi_scrollview);
    dayNameText = (ParentingTextView) view.findViewById(R.id.absensi_hari_ini);
    dateText = (ParentingTextView) view.findViewById(R.id.absensi_tanggal_hari_ini);
    photoImage = (CircledImageView) view.findViewById(R.id.absensi_foto);
    dividerView = view.findViewById(R.id.garis_batas);
    progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
    calendarView = (CalenderView) view.findViewById(R.id.absensi_calendar_view);
    monthSpinner = (Spinner) view.findViewById(R.id.absensi_spinner);
    noteList = (RecyclerView) view.findViewById(R.id.absensi_note);
    // Called last because setupToolbar needs the toolbar field already bound.
    setupToolbar();
  }

  private void setupToolbar() {
    // Assumes the host activity is an AppCompatActivity; after setSupportActionBar the support
    // action bar is the bound toolbar.
    AppCompatActivity activity = ((AppCompatActivity) getActivity());
    activity.setSupportActionBar(toolbar);
    activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
    activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  private void setupRefresh() {
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @SuppressLint("SimpleDateFormat") @Override public void onRefresh() {
        // Trace: forced loadAttendance clears the caches and calls loadMonths(0); its result
        // reaches showAbsenList, and the spinner's selection leads to onMonthSelected, then a
        // non-forced load. Because refreshKey is true, that load hides the progress bar, and
        // loadPresensi's onComplete sets the key back to false.
        Prefs.putBoolean(PreferenceKeys.refreshKey, true);
        presenter.loadAttendance(new SimpleDateFormat("yyyy").format(currentDate),
            new SimpleDateFormat("MM").format(currentDate), true);
      }
    });
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Nulls the presenter's view and clears its subscriptions when the view hierarchy goes away.
    detachPresenter();
  }

  /**
   * absences is null when the presenter found no marked days. The spinner position indexes
   * getDaftarBulanAll because the presenter built the spinner labels from that list in the same
   * order.
   */
  @Override public void showAbsences(HashSet<LocalModelAbsen> absences) {
    try {
      int index = monthSpinner.getSelectedItemPosition();
      List<LocalDaftarBulan> bulanList = LocalDaftarBulan.getDaftarBulanAll();
      // The month entry is "M/yyyy"; the calendar starts at the first day of that month
      String[] tanggal = bulanList.get(index).getAngka().split("/");
      // Example: an entry "3/YYYY" splits to ["3", "YYYY"] and gives "YYYY-3-01", which the
      // yyyy-MM-dd format parses as the first of March.
      selectedDateText = tanggal[1] + "-" + tanggal[0] + "-01";
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

      try {
        selectedDate = format.parse(selectedDateText);
      } catch (ParseException e) {
        e.printStackTrace();
      }

      scrollView.setFocusableInTouchMode(true);
      // Lets the scroll view take focus ahead of its children.
      scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

      calendarView.updateCalendar(selectedDate, absences);
      // The presenter shows today when this is the current month, otherwise the first day, by
      // calling back showDate.
      presenter.selectDate(tanggal, selectedDate);
    } catch (Exception e) {
      ;
    }
  }

  /**
   * A new adapter and layout manager are set on every call; the presenter always passes at least
   * one note, a "No Events" placeholder when the day has none.
   */
  @Override public void showNotes(List<ModelNotePresensi> notes) {
    noteList.setVisibility(View.VISIBLE);
    noteAdapter = new AttendanceNoteAdapter(notes);
    noteList.setLayoutManager(new LinearLayoutManager(getContext()));
    noteList.setAdapter(noteAdapter);
    noteList.setNestedScrollingEnabled(true);
  }

  /**
   * Reacts only when the feed-load extra is "absensi"; the load is not forced, so the cached month
   * list is kept.
   */
  BroadcastReceiver receiver = new BroadcastReceiver() {
    @SuppressLint("SimpleDateFormat") @Override public void onReceive(Context context, Intent intent) {
      String data = intent.getStringExtra(PreferenceKeys.feedLoadKey);

      if ("absensi".equals(data)) {
        presenter.loadAttendance(
            new SimpleDateFormat("yyyy").format(currentDate), new SimpleDateFormat("MM").format(currentDate), false);
      }
    }
  };

  @TargetApi(Build.VERSION_CODES.KITKAT) @Override public void showAbsenList(List<String> list, int index) {
    // Shows today's labels and notes before any month data arrives.
    showDate(new Date());
    int width;
    DisplayMetrics metrics = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    width = metrics.widthPixels;
    // The dropdown is made as wide as the screen in pixels.
    monthSpinner.setDropDownWidth(width);
    monthSpinner.setAdapter(new DropDownAdapter(toolbar.getContext(), list));
    monthSpinner.setSelection(index);
    // The listener is attached after setSelection; each selection the spinner reports goes to
    // onMonthSelected with the index and currentDay.
    monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        presenter.onMonthSelected(i, currentDay);
      }

      @Override public void onNothingSelected(AdapterView<?> adapterView) {
      }
    });
  }

  /**
   * Builds the Dagger component from the application component and a FragmentModule for this
   * fragment, then lets injectAttendance fill the presenter field.
   */
  public void injectDependencies() {
    DaggerFeatureComponent.builder()
        .appComponent(EduPongoApplication.getAppComponent())
        .fragmentModule(new FragmentModule(this))
        .build()
        .injectAttendance(this);
  }

  /**
   * The presenter passes a student name or "Murid"; null shows nothing. The dialog cannot be
   * cancelled, so the user has to confirm, and confirming restores the active student's session or
   * checks the saved students.
   */
  @Override public void showMessage(String message) {

    if (message != null) {
      LogoutDialog dialog = new LogoutDialog(getActivity(), "logout", message);
      dialog.setCancelable(false);
      dialog.show();
      dialog.setConfirmListener(new LogoutDialog.ConfirmListener() {
        @Override public void onConfirm(String option) {
          presenter.openStudentDialog(getActivity());
        }
      });
    }
  }

  public void attachPresenter() {
    presenter.attach(this);
  }

  /**
   * Shows a connection-check toast. The presenter calls it on a socket
   * timeout.
   */
  @Override public void showConnectionError() {
    EduHelper.getInstance()
        .makeToast(getContext(),
            Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? "Please check your connection"
                : "Periksa kembali jaringan internet Anda ")
        .show();
  }

  public void detachPresenter() {
    presenter.detach();
  }

  /**
   * Called from onMonthSelected when no network is available.
   */
  @Override public void showNoConnection() {
    EduHelper.getInstance()
        .makeToast(getContext(),
            Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? "No internet connection" : "Tidak ada koneksi")
        .show();
  }

  /**
   * Stops both the pull-to-refresh spinner and the progress bar; the presenter calls it on success
   * and on every error path.
   */
  @Override public void hideLoading() {
    refreshLayout.setRefreshing(false);
    progressBar.setVisibility(View.GONE);
  }

  @Override public void showError() {
    EduHelper.getInstance()
        .showSnackbar(parentLayout,
            Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? "There is an error" : "Terjadi Kesalahan")
        .show();
  }

  /**
   * The presenter passes View.GONE during a pull-to-refresh so that only the refresh spinner
   * shows.
   */
  @Override public void setProgressVisibility(int visibility) {
    // visibility is a View visibility constant such as View.GONE.
    progressBar.setVisibility(visibility);
  }

  @Override public void showDate(Date date) {
    showDateLabels(date);
    // The yyyy-MM-dd form matches the day key the presenter stores, so loadNotes can find that
    // day's notes.
    String nowDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
    presenter.loadNotes(nowDate);
  }
}
