/*
 * Fetches a month's days from the API and stores them as LocalHariJadwal rows grouped into weeks
 * of six, with today's row flagged. It then hands the view the week count and today's position for
 * its pager. loadHeader starts with the current month, and months picked in the fragment call
 * fetchJadwalTanggal directly. An error response or missing data ends in a logout dialog through
 * handleSiswaLogout. attachView must come before any fetch, and detachView drops the view and
 * cancels pending requests.
 */
package com.quateren.android.penjadwalan;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.Cache;
import com.quateren.android.BaseAPI;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.model.ResponJadwalTanggal;
import com.quateren.android.model.local.LocalBio;
import com.quateren.android.model.local.LocalHariJadwal;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.widget.EduHelper;

import com.pixplicity.easyprefs.library.Prefs;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.List;

import javax.inject.Inject;

public class PenjadwalanPresenter {
  PenjadwalanView view;
  EduPongoApplication app;
  BaseAPI baseAPI;
  private CompositeDisposable disposables;
  /**
   * Timeout retry flag: 0 allows one retry, and it is reset to 0 once the retry path gives up.
   */
  int retryCount=0;

  @Inject
  public PenjadwalanPresenter() {

  }

  /**
   * Only the header layout's id opens the month picker; other ids are ignored.
   */
  public void onMenuClick(int id) {
    if (id == R.id.penjadwalan_atas) {
      view.showMonthPicker();
    }
  }

  public void openActiveSiswaDialog(FragmentActivity activity) {
    LocalSiswa localSiswa = LocalSiswa.findByaktif("on");
    if (localSiswa != null) {
      EduHelper.getInstance().restoreSession(activity, localSiswa.getNis(), localSiswa.getBaseurl());
    } else {
      EduHelper.getInstance().checkSavedStudents();
    }
  }

  /**
   * The fetch is asynchronous, so the month name is set before any days arrive.
   */
  public void loadHeader() {
    fetchJadwalTanggal(EduHelper.getInstance().getCurrentMonthNumber());
    view.setMonth(EduHelper.getInstance().getCurrentMonthName());
  }


  /**
   * bulan is the month number string, used both in the request and to tag every saved row.
   */
  public void fetchJadwalTanggal(String bulan) {
    app = EduPongoApplication.from(Cache.getContext());
    baseAPI = app.getBaseApi();
    disposables.add(baseAPI.getPenjadwalanTanggal(Prefs.getString(PreferenceKeys.tokenKey, ""), bulan)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribeWith(new DisposableObserver<ResponJadwalTanggal>() {
          @Override
          public void onNext(ResponJadwalTanggal responJadwalTanggal) {


            // An error flag or null data counts as an ended session; clearing disposes this
            // observer and any other pending request.
            if (responJadwalTanggal.error || responJadwalTanggal.data == null) {
              disposables.clear();
              try {
                LocalSiswa localSiswa = LocalSiswa.findByaktif("on");
                if (localSiswa != null) {
                  handleSiswaLogout(localSiswa);
                } else {
                  view.showLogoutDialog("Murid");
                }

              } catch (NullPointerException e) {
                //save error
                List<LocalBio> localBios = LocalBio.getAllbio();
                if (localBios != null && localBios.size() != 0) {
                  LocalBio localBio = localBios.get(0);
                  EduHelper.getInstance()
                      .sendLog(e.getMessage(), localBio.getNis(), "BiayaLain");
                }
              }

            } else {
              // The day table is emptied before saving, so it is refilled from this month's
              // response.
              LocalHariJadwal.deleteAlHariJadwal();

              // Defaults used when no day is today: week 1, day 0.
              int startSelectWeek = 1;
              int selectDay = 0;

              int weekCountForDetect = 1;
              int dayCountForDetect = 0;

              // Items 0-5 get week 1, items 6-11 week 2, and so on, because the week counter rises
              // after every sixth item. Both branches save the same row, flagged "ok" for today
              // and "no" otherwise; only the first branch also advances the week.
              for (int il = 0; il < responJadwalTanggal.data.size(); il++) {
                // every sixth day closes a week
                if (((il + 1) % 6) == 0) {

                  if (EduHelper.getInstance().isToday(responJadwalTanggal.data.get(il).tanggal)) {
                    LocalHariJadwal localHariJadwal =
                        new LocalHariJadwal(bulan, String.valueOf(weekCountForDetect),
                            responJadwalTanggal.data.get(il).hari,
                            responJadwalTanggal.data.get(il).tanggal,
                            "ok");

                    localHariJadwal.save();

                    startSelectWeek = weekCountForDetect;
                    // dayCountForDetect counts across the whole month, not within a week: today at
                    // index 8 gives week 2, day 8.
                    selectDay = dayCountForDetect;
                  } else {
                    LocalHariJadwal localHariJadwal =
                        new LocalHariJadwal(bulan, String.valueOf(weekCountForDetect),
                            responJadwalTanggal.data.get(il).hari,
                            responJadwalTanggal.data.get(il).tanggal,
                            "no");

                    localHariJadwal.save();
                  }
                  weekCountForDetect += 1;

                } else {

                  if (EduHelper.getInstance().isToday(responJadwalTanggal.data.get(il).tanggal)) {
                    LocalHariJadwal localHariJadwal =
                        new LocalHariJadwal(bulan, String.valueOf(weekCountForDetect),
                            responJadwalTanggal.data.get(il).hari,
                            responJadwalTanggal.data.get(il).tanggal,
                            "ok");

                    localHariJadwal.save();

                    startSelectWeek = weekCountForDetect;
                    selectDay = dayCountForDetect;
                  } else {
                    LocalHariJadwal localHariJadwal =
                        new LocalHariJadwal(bulan, String.valueOf(weekCountForDetect),
                            responJadwalTanggal.data.get(il).hari,
                            responJadwalTanggal.data.get(il).tanggal,
                            "no");

                    localHariJadwal.save();
                  }
                }

                dayCountForDetect += 1;
              }

              // The weekCount handed to the view is the size of the list getListHariTanpaMingguan
              // returns for this month.
              List<LocalHariJadwal> getListHariMinggu =
                  LocalHariJadwal.getListHariTanpaMingguan(bulan);
              view.showDays(bulan, getListHariMinggu.size(), startSelectWeek, selectDay);

            }

          }

          @Override
          public void onError(Throwable e) {
            // Only timeouts are handled; other errors leave the screen as it is. A single retry is
            // allowed when the network is up, and it is counted before the call.
            if (e instanceof SocketTimeoutException) {
              if (retryCount == 0 && EduHelper.getInstance().isNetworkAvailable()) {
                retryCount++;
                fetchJadwalTanggal(bulan);
              } else {

                view.hideProgress();
                retryCount = 0;
              }

            }
          }

          @Override
          public void onComplete() {

          }
        }));
  }

  /**
   * Must run before any fetch, because it creates the CompositeDisposable that requests are added
   * to.
   */
  public void attachView(PenjadwalanView penjadwalanView) {

    this.view = penjadwalanView;
    disposables = new CompositeDisposable();

  }

  /**
   * If cariSiswaHapus returns any student, the dialog names the first one and nothing is saved.
   * Otherwise the student matching the active one's token and base URL gets status "0", and the
   * dialog names the active student.
   */
  private void handleSiswaLogout(LocalSiswa localSiswa) {
    List<LocalSiswa> listSiswaHapus = LocalSiswa.cariSiswaHapus();
    if (listSiswaHapus != null && listSiswaHapus.size() > 0) {
      LocalSiswa tempSiswa = listSiswaHapus.get(0);
      view.showLogoutDialog(tempSiswa.getName());

    } else {
      LocalSiswa siswaLogout =
          LocalSiswa.findByTokenUrl(localSiswa.getToken(), localSiswa.getBaseurl());
      if (siswaLogout != null) {
        siswaLogout.status = "0";
        siswaLogout.save();
      }
      view.showLogoutDialog(localSiswa.getName());
    }
  }

  /**
   * Clearing disposes pending requests so no callback reaches the null view; unlike dispose, clear
   * leaves the composite usable for later adds.
   */
  public void detachView() {
    view = null;
    disposables.clear();
  }
}
