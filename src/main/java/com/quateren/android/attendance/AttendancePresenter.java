/*
 * Loads the month list and the daily attendance notes for the active student, caches them in
 * ActiveAndroid tables, and turns them into what an AbsenView shows. Requests go through BaseAPI
 * with RxJava, subscribed on the io scheduler and observed on the main thread; later reads come
 * from the local tables. The usual chain is loadMonths → showMonths → the view's spinner →
 * onMonthSelected → loadAttendance → loadPresensi → buildAbsences → view.showAbsences, which calls
 * selectDate → view.showDate → loadNotes → view.showNotes. attach must come before any load
 * because it sets the view, the API and the disposables; detach nulls the view and clears the
 * subscriptions.
 */
package com.quateren.android.attendance;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pixplicity.easyprefs.library.Prefs;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import com.activeandroid.ActiveAndroid;
import com.quateren.android.BaseAPI;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.model.ModelDaftarBulan;
import com.quateren.android.model.ModelNotePresensi;
import com.quateren.android.model.ResponPresensi;
import com.quateren.android.model.local.LocalBio;
import com.quateren.android.model.local.LocalDaftarBulan;
import com.quateren.android.model.local.LocalHari;
import com.quateren.android.model.local.LocalModelAbsen;
import com.quateren.android.model.local.LocalPresensi;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.widget.EduHelper;
import com.quateren.android.view.widget.TextFormatter;

import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

/**
 * Holds the view only between attach and detach, and all of its subscriptions go into one
 * CompositeDisposable.
 */
public class AttendancePresenter {
  private BaseAPI api;
  private AbsenView view;
  private CompositeDisposable disposables;
  /**
   * Zero-padded month and "yyyy-MM" form of the selected spinner entry, set by onMonthSelected and
   * selectDate.
   */
  private String month, yearMonth;
  private int defaultCount = 2;
  private int flags = 0;
  /**
   * A single set that buildAbsences clears and refills; the same instance is passed to the view.
   */
  private HashSet<LocalModelAbsen> absences = new HashSet<>();
  private String year = "";

  @Inject public AttendancePresenter() {
  }

  /**
   * Does nothing when offline. The API receives the stored token, then month, then year; from
   * onMonthSelected the month arrives unpadded ("3"), while from the fragment's handlers it is
   * already "MM".
   */
  private void loadPresensi(String tahun, String bulan) {
    if (EduHelper.getInstance().isNetworkAvailable()) {
      disposables.add(api.getPresensiBulan(Prefs.getString(PreferenceKeys.tokenKey, ""), bulan, tahun)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeOn(Schedulers.io())
          .subscribeWith(new DisposableObserver<ResponPresensi>() {
            @Override public void onNext(ResponPresensi response) {
              // A usable response replaces the whole attendance cache, so only this response's
              // days remain stored. Each day's notes are saved as one JSON list with the status
              // lowercased, so "Masuk" is stored as "masuk".
              if (response != null && !response.error && response.data != null) {
                LocalPresensi.deleteAllPresensi();
                for (int i = 0; i < response.data.size(); i++) {
                  List<ModelNotePresensi> notePresensis = new ArrayList<>();
                  for (int j = 0; j < response.data.get(i).note.size(); j++) {
                    notePresensis.add(new ModelNotePresensi(response.data.get(i).note.get(j).status.toLowerCase(),
                        response.data.get(i).note.get(j).keterangan));
                  }
                  String noteJson = new Gson().toJson(notePresensis);
                  new LocalPresensi(response.data.get(i).tanggal, noteJson).save();
                }
              } else {
                // An error or empty response is treated as the student no longer being valid. With
                // no active student, the dialog shows the text "Murid".
                disposables.clear();
                try {
                  LocalSiswa loginSiswa = LocalSiswa.findByaktif("on");
                  if (loginSiswa != null) {
                    handleDeletedStudent(loginSiswa);
                  } else {
                    view.showMessage("Murid");
                  }
                } catch (NullPointerException exp) {
                  // The NullPointerException message is logged with the NIS of the first stored
                  // bio entry.
                  List<LocalBio> bioList = LocalBio.getAllbio();
                  if (bioList != null) {
                    EduHelper.getInstance().sendLog(exp.getMessage(), bioList.get(0).getNis(), "Absensi");
                  }
                }
              }
            }

            // Resets refreshKey so the next non-forced load shows the progress bar again, then
            // rebuilds the calendar markers from the cache.
            @Override public void onComplete() {
              Prefs.putBoolean(PreferenceKeys.refreshKey, false);
              buildAbsences();
              view.hideLoading();
            }

            // A socket timeout gets the connection toast; any other error gets the error snackbar.
            // Both stop the loading indicators.
            @Override public void onError(Throwable e) {
              if (e instanceof SocketTimeoutException) {
                view.showConnectionError();
                view.hideLoading();
              } else {
                view.hideLoading();
                view.showError();
              }
            }
          }));
    }
  }

  /**
   * If any student is listed as deleted, the first one's name is shown. Otherwise the stored
   * record matching the active student's token and base URL gets status "0" and is saved, and the
   * active student's name is shown. Both branches end in the view's confirm dialog.
   */
  private void handleDeletedStudent(LocalSiswa loginSiswa) {
    List<LocalSiswa> localSiswaList = LocalSiswa.cariSiswaHapus();
    if (localSiswaList != null && localSiswaList.size() > 0) {
      view.showMessage(localSiswaList.get(0).getName());
    } else {
      LocalSiswa checkSiswa = LocalSiswa.findByTokenUrl(loginSiswa.getToken(), loginSiswa.getBaseurl());
      if (checkSiswa != null) {
        checkSiswa.status = "0";
        checkSiswa.save();
      }
      view.showMessage(loginSiswa.getName());
    }
  }

  private void showMonths(List<LocalDaftarBulan> daftarBulanList) {
    List<String> values = new ArrayList<>();
    for (int i = 0; i < daftarBulanList.size(); i++) {
      // Labels are translated to English when the language value is 1, otherwise formatted as
      // Indonesian dates; the order follows daftarBulanList so positions line up with it.
      values.add(Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
          ? TextFormatter.translateToEnglish(daftarBulanList.get(i).getTeks())
          : TextFormatter.formatIndonesianDate(daftarBulanList.get(i).getTeks()));
    }
    SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    // parseInt drops the leading zero, so "03" becomes 3 and angka reads "3/YYYY", the same form
    // as the stored entries; with no match the first entry is preselected.
    int monthNow = Integer.parseInt(monthFormat.format(new Date()));
    String yearString = yearFormat.format(new Date());
    String angka = monthNow + "/" + yearString;

    // Preselect the entry of the current month
    int position = 0;
    for (int i = 0; i < daftarBulanList.size(); i++) {
      if (angka.equals(daftarBulanList.get(i).getAngka())) {
        position = i;
        break;
      }
    }
    view.showAbsenList(values, position);
  }

  /**
   * Restores the session using the active student's NIS and base URL; with no active student it
   * checks the saved students instead.
   */
  public void openStudentDialog(FragmentActivity context) {
    LocalSiswa loginSiswa = LocalSiswa.findByaktif("on");
    if (loginSiswa != null) {
      EduHelper.getInstance().restoreSession(context, loginSiswa.getNis(), loginSiswa.getBaseurl());
    } else {
      EduHelper.getInstance().checkSavedStudents();
    }
  }

  /**
   * Offline, it hides loading, shows the error and rebuilds markers from whatever is cached.
   * Forced, it ignores tahun and bulan, wipes the month and attendance caches and reloads the
   * months with day 0. Otherwise it hides the progress bar during a pull-to-refresh and fetches
   * the month's attendance.
   */
  public void loadAttendance(String tahun, String bulan, boolean force) {
    if (EduHelper.getInstance().isNetworkAvailable()) {
      if (force) {
        if (absences != null && absences.size() > 0) {
          absences.clear();
        }
        LocalDaftarBulan.deleteAllDaftarBulan();
        LocalPresensi.deleteAllPresensi();
        loadMonths(0);
      } else {
        view.setProgressVisibility(
            Prefs.getBoolean(PreferenceKeys.refreshKey, false) ? View.GONE : View.VISIBLE);
        loadPresensi(tahun, bulan);
      }
    } else {
      view.hideLoading();
      view.showError();
      buildAbsences();
    }
  }

  /**
   * Example: initToday passes day 15; if the months were saved on day 15 the cache is shown
   * directly. Callers passing 0 always download, because a stored day is never 0: a 0 is replaced
   * by today's date before saving.
   */
  public void loadMonths(int tanggal) {
    List<LocalDaftarBulan> daftarBulanList = LocalDaftarBulan.getDaftarBulanAll();
    LocalHari hari = LocalHari.getHari();
    // The cached month list is reused only when it was downloaded on the given day
    if (daftarBulanList == null || daftarBulanList.size() <= 0 || hari == null
        || hari.getHariDownload() != tanggal) {
      // Unlike loadPresensi, this request is made without a network check.
      disposables.add(api.getDaftarBulan(Prefs.getString(PreferenceKeys.tokenKey, ""))
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeOn(Schedulers.io())
          .subscribeWith(new DisposableObserver<ModelDaftarBulan>() {
            @Override public void onNext(ModelDaftarBulan daftarBulan) {
              if (!daftarBulan.error && daftarBulan.data != null) {
                LocalDaftarBulan.deleteAllDaftarBulan();
                // The entries are saved in one transaction; endTransaction in finally closes it
                // even if a save throws, and without setTransactionSuccessful nothing is
                // committed.
                ActiveAndroid.beginTransaction();
                try {
                  for (int i = 0; i < daftarBulan.data.size(); i++) {
                    LocalDaftarBulan localDaftarBulan =
                        new LocalDaftarBulan(daftarBulan.data.get(i).angka, daftarBulan.data.get(i).teks);
                    localDaftarBulan.save();
                  }
                  ActiveAndroid.setTransactionSuccessful();
                } finally {
                  ActiveAndroid.endTransaction();
                }
                // Only one download-day row is kept.
                LocalHari.deleteAllHari();
                LocalHari localHari = new LocalHari();
                int date = Calendar.getInstance().get(Calendar.DATE);
                if (tanggal == 0) {
                  localHari.setHariDownload(date);
                } else {
                  localHari.setHariDownload(tanggal);
                }
                localHari.save();
              } else {
                // Same handling as an unusable attendance response: a deleted-student message, or
                // "Murid" when no student is active.
                disposables.clear();
                try {
                  LocalSiswa loginSiswa = LocalSiswa.findByaktif("on");
                  if (loginSiswa != null) {
                    handleDeletedStudent(loginSiswa);
                  } else {
                    view.showMessage("Murid");
                  }
                } catch (NullPointerException exp) {
                }
              }
            }

            @Override public void onComplete() {
              // Reads the table again instead of using the response; if it is empty, no month list
              // is shown.
              List<LocalDaftarBulan> daftarBulanList = LocalDaftarBulan.getDaftarBulanAll();
              if (daftarBulanList != null && daftarBulanList.size() > 0) showMonths(daftarBulanList);
            }

            @Override public void onError(Throwable e) {
              if (e instanceof SocketTimeoutException) {
                view.showConnectionError();
                view.hideLoading();
              } else {
                view.hideLoading();
                view.showError();
              }
            }
          }));
    } else {
      showMonths(daftarBulanList);
    }
  }

  public void attach(AbsenView view) {
    this.view = view;
    // A fresh CompositeDisposable on each attach, so attach works again after detach has cleared
    // the old one.
    disposables = new CompositeDisposable();
    api = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext()).getBaseApi();
  }

  public void detach() {
    view = null;
    disposables.clear();
  }

  /**
   * With no cached months it only starts a month download, and markers are built once attendance
   * loads. Otherwise the marker set is rebuilt from every stored day, and any exception leaves the
   * view untouched.
   */
  @SuppressLint("SimpleDateFormat") public void buildAbsences() {
    try {
      List<LocalDaftarBulan> daftarBulanList1 = LocalDaftarBulan.getDaftarBulanAll();
      if (daftarBulanList1 == null || daftarBulanList1.size() == 0) {
        loadMonths(0);
      } else {
        if (absences != null && absences.size() > 0) {
          absences.clear();
        }
        List<LocalPresensi> localPresensiList = LocalPresensi.getAllPresensi();
        if (localPresensiList != null) {
          for (int i = 0; i < localPresensiList.size(); i++) {
            Date date = null;
            try {
              // Stored day keys are yyyy-MM-dd; a parse failure leaves date null for that marker.
              date = new SimpleDateFormat("yyyy-MM-dd").parse(localPresensiList.get(i).getTanggal());
            } catch (ParseException e) {
              e.printStackTrace();
            }
            List<ModelNotePresensi> notePresensiList =
                new Gson().fromJson(localPresensiList.get(i).getNote(), new TypeToken<ArrayList<ModelNotePresensi>>() {
                }.getType());
            // The first note of a day decides its calendar marker
            if (notePresensiList.size() > 0) {
              // Exact statuses masuk, sakit, izin and libur keep the note's own text. A status
              // containing "penting" or "telat" in any case becomes exactly that word, and any
              // other status adds no marker.
              if (notePresensiList.get(0).getStatus().equalsIgnoreCase("masuk")) {
                absences.add(new LocalModelAbsen(date, notePresensiList.get(0).getStatus()));
              } else if (notePresensiList.get(0).getStatus().equalsIgnoreCase("sakit")) {
                absences.add(new LocalModelAbsen(date, notePresensiList.get(0).getStatus()));
              } else if (notePresensiList.get(0).getStatus().equalsIgnoreCase("izin")) {
                absences.add(new LocalModelAbsen(date, notePresensiList.get(0).getStatus()));
              } else if (notePresensiList.get(0).getStatus().equalsIgnoreCase("libur")) {
                absences.add(new LocalModelAbsen(date, notePresensiList.get(0).getStatus()));
              } else if (notePresensiList.get(0).getStatus().toLowerCase().contains("penting")) {
                absences.add(new LocalModelAbsen(date, "penting"));
              } else if (notePresensiList.get(0).getStatus().toLowerCase().contains("telat")) {
                absences.add(new LocalModelAbsen(date, "telat"));
              }
            }
          }
        }
        // The view gets null, not an empty set, when no day is marked.
        if (absences != null && absences.size() > 0) {
          view.showAbsences(absences);
        } else {
          view.showAbsences(null);
        }
      }
    } catch (Exception e) {

    }
  }

  /**
   * date must be yyyy-MM-dd. Only the first stored row for that day is used; with none, a single
   * "No Events" note with empty text is shown, so the list is never empty.
   */
  public void loadNotes(String date) {
    try {
      List<ModelNotePresensi> notePresensiList;
      List<LocalPresensi> localPresensiList = LocalPresensi.getAllPresensihari(date);
      if (localPresensiList != null && localPresensiList.size() > 0) {
        notePresensiList = new Gson().fromJson(localPresensiList.get(0).getNote(),
            new TypeToken<ArrayList<ModelNotePresensi>>() {
            }.getType());
      } else {
        notePresensiList = new ArrayList<>();
        notePresensiList.add(new ModelNotePresensi("No Events", ""));
      }
      view.showNotes(notePresensiList);
    } catch (Exception ex) {

    }
  }

  /**
   * position indexes getDaftarBulanAll in the order showMonths used for the labels. An empty cache
   * starts a month download instead.
   */
  public void onMonthSelected(final int position, final int currentDay) {
    List<LocalDaftarBulan> daftarBulanList = LocalDaftarBulan.getDaftarBulanAll();
    if (daftarBulanList != null && daftarBulanList.size() > 0) {
      String[] tanggal = daftarBulanList.get(position).getAngka().split("/");
      // For example "3/YYYY" gives month "03", year "YYYY" and yearMonth "YYYY-03".
      month = tanggal[0].length() == 1 ? "0" + tanggal[0] : tanggal[0];
      year = tanggal[1];
      yearMonth = year + "-" + month;
      if (EduHelper.getInstance().isNetworkAvailable()) {
        // The raw, possibly one-digit month from the entry is passed on.
        loadAttendance(tanggal[1], tanggal[0], false);
      } else {
        view.showNoConnection();
      }
    } else {
      loadMonths(0);
    }
  }

  /**
   * tanggal is [month, year] from an entry split on "/". Example: in March, monthNow "3" is padded
   * to "03"; an entry "3/YYYY" with the current year gives month "03", so today's date is shown.
   */
  public void selectDate(String[] tanggal, Date date) {
    Calendar calendarNow = Calendar.getInstance();
    String monthNow = String.valueOf((calendarNow.get(Calendar.MONTH) + 1));
    String yearNow = String.valueOf(calendarNow.get(Calendar.YEAR));
    month = tanggal[0].length() == 1 ? "0" + tanggal[0] : tanggal[0];
    year = tanggal[1];
    yearMonth = year + "-" + month;

    // In the current month today is shown instead of the first day
    monthNow = monthNow.length() == 1 ? "0" + monthNow : monthNow;
    if (yearMonth.split("-")[1].equals(monthNow) && year.equals(yearNow)) {
      view.showDate(new Date());
    } else {
      view.showDate(date);
    }
  }
}
