/*
 * Loads announcements for a list screen and keeps them in a local LocalPengumuman table that the
 * view is redrawn from. loadPengumuman picks the path: open a detail id waiting in the bundle,
 * reload everything, fetch only what follows the first cached entry's id, or show the cache alone
 * when offline. Each fetch runs its API call on the io scheduler and delivers results on the main
 * thread, writes them to the table, then updates the view. An error response or missing data
 * becomes a session-ended message through handleSiswaLogout. attachView must run before any fetch,
 * since it sets the view and creates the CompositeDisposable that every request is added to.
 */
package com.quateren.android.announcement;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.Cache;
import com.quateren.android.BaseAPI;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.model.ModelPengumuman;
import com.quateren.android.model.local.LocalBio;
import com.quateren.android.model.local.LocalPengumuman;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.widget.EduHelper;

import com.pixplicity.easyprefs.library.Prefs;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import me.leolin.shortcutbadger.ShortcutBadger;

import java.net.SocketTimeoutException;
import java.util.List;

import javax.inject.Inject;

public class PengumumanPresenter {

  private PengumumanView view;
  private CompositeDisposable disposables;
  private EduPongoApplication app;
  private BaseAPI baseAPI;
  /**
   * Timeout retry counter shared by fetchNewPengumuman and fetchOldPengumuman; an int field, so it
   * starts at 0.
   */
  private int retryCount;
  /**
   * Last entry fetchNewPengumuman saved; the redraws in fetchNew and fetchOld happen only once it
   * is non-null.
   */
  private LocalPengumuman lastSaved;
  /**
   * Timeout retry counter used only by fetchAllPengumuman.
   */
  private int timeoutCount = 0;

  /**
   * Empty constructor for injection; nothing works until attachView supplies the view and the
   * disposables.
   */
  @Inject
  public PengumumanPresenter() {

  }

  /**
   * isFresh true drops the cache and reloads everything; false reuses the cache when it has
   * entries and fetches only the follow-up page.
   */
  public void loadPengumuman(Bundle data, boolean isFresh) {

    if (data != null && data.get("idPengumuman") != null) {

      view.openDetail(0, data.getString("idPengumuman"));
      // Clearing the bundle keeps a later reload from opening the same detail again.
      data.clear();

    } else if (EduHelper.getInstance().isNetworkAvailable()) {


      if (isFresh) {
        // Fresh load: the cache is emptied here and the code falls through to the full fetch
        // below.
        LocalPengumuman.deletePengumuman();
      } else {
        List<LocalPengumuman> listPengumuman = LocalPengumuman.getPEngumuman();

        // With cached entries the list shows at once, and only entries after the first one's id
        // are requested; the return skips the full reload.
        if (listPengumuman != null && listPengumuman.size() != 0) {
          System.out.println("??? pengumuman baru");
          view.setListVisibility(View.GONE, "baru");

          view.showPengumuman(listPengumuman);

          String lastIDPengumuman = listPengumuman.get(0).idPengumuman;
          fetchNewPengumuman(lastIDPengumuman);
          return;

        }

        System.out.println("??? pengumuman all");

      }

      // Reached on a fresh load, or when the cache turned out empty.
      fetchAllPengumuman();

    } else {
      // Offline: the empty view is shown, then the cached list if there is one, with GONE passed
      // when entries exist and VISIBLE when none do.
      view.showEmpty();

      if (LocalPengumuman.getPEngumuman().size() > 0) {
        System.out.println("??? peng complite");
        view.showPengumuman(LocalPengumuman.getPEngumuman());
        view.setListVisibility(View.GONE, "lama");
      } else {
        System.out.println("??? peng complite else");

        view.setListVisibility(View.VISIBLE, "lama");
      }

    }


  }

  /**
   * Replaces the whole cache with the server's list and redraws from the table in onComplete.
   */
  public void fetchAllPengumuman() {
    view.showLoading();

    // The API client is fetched from the application on every call; the token comes from
    // preferences, with an empty string if none is stored.
    app = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
    baseAPI = app.getBaseApi();
    // The request runs on the io scheduler and the callbacks on the main thread, so the view calls
    // below happen on the UI thread.
    disposables.add(baseAPI.getPengumumanAll(Prefs.getString(PreferenceKeys.tokenKey, ""))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribeWith(new DisposableObserver<ModelPengumuman>() {
          @Override
          public void onNext(ModelPengumuman modelpengumuman) {
            // An error flag or null data counts as an ended session; clearing disposes this
            // observer and every other request the presenter holds.
            if (modelpengumuman.error || modelpengumuman.data == null) {
              disposables.clear();
              try {
                LocalSiswa localSiswa = LocalSiswa.findByaktif("on");
                if (localSiswa != null) {
                  handleSiswaLogout(localSiswa);
                } else {
                  view.showMessage("Murid");
                }

              } catch (NullPointerException e) {
                //save error
                List<LocalBio> localBios = LocalBio.getAllbio();
                // A NullPointerException from the lookup is reported with the first stored bio's
                // NIS, and only when at least one bio exists.
                if (localBios != null && localBios.size() > 0) {
                  LocalBio localBio = localBios.get(0);
                  EduHelper.getInstance()
                      .sendLog(e.getMessage(), localBio.getNis(), "PengumumanFragment");
                }
              }

            } else {
              // The old rows are deleted before saving, so the table is refilled from this
              // response in the server's order.
              if (LocalPengumuman.getPEngumuman() != null) {
                LocalPengumuman.deletePengumuman();
              }

              for (int i = 0; i < modelpengumuman.data.size(); i++) {
                new LocalPengumuman(modelpengumuman.data.get(i).idPengumuman,
                    modelpengumuman.data.get(i).judul,
                    modelpengumuman.data.get(i).isi,
                    modelpengumuman.data.get(i).waktu,
                    modelpengumuman.data.get(i).waktu2,
                    modelpengumuman.data.get(i).baca).save();
              }

            }

          }

          @Override
          public void onError(Throwable e) {
            System.out.println("??? ex" + e.getMessage());
            // Timeouts retry while timeoutCount is 0 or 1 and the network is up; starting from 0
            // that allows two retries.
            if (e instanceof SocketTimeoutException) {
              if (timeoutCount <= 1 && EduHelper.getInstance().isNetworkAvailable()) {
                fetchAllPengumuman();
                timeoutCount = timeoutCount + 1;
              } else {

                // Out of retries: fall back to whatever is cached, the same way onComplete does.
                if (LocalPengumuman.getPEngumuman().size() > 0) {
                  view.showPengumuman(LocalPengumuman.getPEngumuman());
                  view.setListVisibility(View.GONE, "lama");
                } else {
                  System.out.println("??? peng complite else");

                  view.setListVisibility(View.VISIBLE, "lama");
                }


              }
            } else {
              // Other errors skip retrying and fall back to the cache directly.
              if (LocalPengumuman.getPEngumuman().size() > 0) {
                System.out.println("??? peng complite");
                view.showPengumuman(LocalPengumuman.getPEngumuman());
                view.setListVisibility(View.GONE, "lama");
              } else {
                System.out.println("??? peng complite else");

                view.setListVisibility(View.VISIBLE, "lama");
              }

            }

          }

          @Override
          public void onComplete() {
            // The view is redrawn from the table, not from the response, so it shows what was
            // actually saved.
            if (LocalPengumuman.getPEngumuman().size() > 0) {
              view.showPengumuman(LocalPengumuman.getPEngumuman());

              view.setListVisibility(View.GONE, "lama");
            } else {
              view.setListVisibility(View.VISIBLE, "lama");
            }
          }
        }));
  }

  /**
   * Adds the entries from getPengumumanbaru to the cache without deleting any; loadPengumuman
   * passes the first cached entry's id.
   */
  public void fetchNewPengumuman(String lastIDPengumuman) {
    app = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
    baseAPI = app.getBaseApi();
    disposables.add(baseAPI.getPengumumanbaru(Prefs.getString(PreferenceKeys.tokenKey, ""),
        lastIDPengumuman)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribeWith(new DisposableObserver<ModelPengumuman>() {
          @Override
          public void onNext(ModelPengumuman modelpengumuman) {
            if (modelpengumuman.error || modelpengumuman.data == null) {
              disposables.clear();
              try {
                LocalSiswa localSiswa = LocalSiswa.findByaktif("on");
                if (localSiswa != null) {
                  handleSiswaLogout(localSiswa);
                } else {
                  view.showMessage("Murid");
                }

              } catch (NullPointerException e) {
                //save error
                List<LocalBio> localBios = LocalBio.getAllbio();
                if (localBios != null && localBios.size() > 0) {
                  LocalBio localBio = localBios.get(0);
                  EduHelper.getInstance()
                      .sendLog(e.getMessage(), localBio.getNis(), "PengumumanFragment");
                }
              }

            } else {

              // lastSaved ends up as the response's last item; an empty list leaves it unchanged.
              for (int i = 0; i < modelpengumuman.data.size(); i++) {
                lastSaved =
                    new LocalPengumuman(modelpengumuman.data.get(i).idPengumuman,
                        modelpengumuman.data.get(i).judul,
                        modelpengumuman.data.get(i).isi,
                        modelpengumuman.data.get(i).waktu,
                        modelpengumuman.data.get(i).waktu2,
                        modelpengumuman.data.get(i).baca);
                lastSaved.save();
              }
            }

          }

          @Override
          public void onError(Throwable e) {
            System.out.println("??? ex" + e.getMessage());
            if (e instanceof SocketTimeoutException) {
              // retryCount is shared with fetchOldPengumuman, so retries from either method count
              // toward the same retryCount <= 1 limit.
              if (retryCount <= 1 && EduHelper.getInstance().isNetworkAvailable()) {
                fetchNewPengumuman(lastIDPengumuman);
                retryCount++;
              } else {
                // If nothing has been saved into lastSaved yet, the current list is left as it is.
                if (lastSaved == null) {
                  return;
                }
                view.showPengumuman(LocalPengumuman.getPEngumuman());

              }
            } else {

              if (lastSaved == null) {
                return;
              }
              view.showPengumuman(LocalPengumuman.getPEngumuman());

            }

          }

          @Override
          public void onComplete() {
            // Redraws only if an entry has ever been saved; lastSaved is a field, so a save from
            // an earlier call also counts.
            if (lastSaved != null) {
              view.showPengumuman(LocalPengumuman.getPEngumuman());
            }
          }
        }));
  }

  /**
   * Appends entries from getPengumumanlama; each one is saved and passed to addPengumuman in turn,
   * so the list grows without a full redraw.
   */
  public void fetchOldPengumuman(String currentIDPengumuman) {
    app = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
    baseAPI = app.getBaseApi();
    disposables.add(baseAPI.getPengumumanlama(Prefs.getString(PreferenceKeys.tokenKey, ""),
        currentIDPengumuman)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribeWith(new DisposableObserver<ModelPengumuman>() {
          @Override
          public void onNext(ModelPengumuman modelpengumuman) {
            if (modelpengumuman.error || modelpengumuman.data == null) {
              disposables.clear();
              try {
                LocalSiswa localSiswa = LocalSiswa.findByaktif("on");
                if (localSiswa != null) {
                  handleSiswaLogout(localSiswa);
                } else {
                  view.showMessage("Murid");
                }

              } catch (NullPointerException e) {
                //save error
                List<LocalBio> localBios = LocalBio.getAllbio();
                if (localBios != null && localBios.size() > 0) {
                  LocalBio localBio = localBios.get(0);
                  EduHelper.getInstance()
                      .sendLog(e.getMessage(), localBio.getNis(), "PengumumanFragment");
                }
              }

            } else {
              for (int i = 0; i < modelpengumuman.data.size(); i++) {
                LocalPengumuman localPengumuman =
                    new LocalPengumuman(modelpengumuman.data.get(i).idPengumuman,
                        modelpengumuman.data.get(i).judul,
                        modelpengumuman.data.get(i).isi,
                        modelpengumuman.data.get(i).waktu,
                        modelpengumuman.data.get(i).waktu2,
                        modelpengumuman.data.get(i).baca);
                localPengumuman.save();

                view.addPengumuman(localPengumuman);
              }
            }

          }

          @Override
          public void onError(Throwable e) {
            System.out.println("??? ex" + e.getMessage());
            if (e instanceof SocketTimeoutException) {
              if (retryCount <= 1 && EduHelper.getInstance().isNetworkAvailable()) {
                fetchOldPengumuman(currentIDPengumuman);
                retryCount++;
              } else {
                // The fallback depends on lastSaved, which only fetchNewPengumuman sets.
                if (lastSaved == null) {
                  return;
                }
                view.showPengumuman(LocalPengumuman.getPEngumuman());

              }
            } else {

              if (lastSaved == null) {
                return;
              }
              view.showPengumuman(LocalPengumuman.getPEngumuman());

            }

          }

          // Nothing to do here: onNext has already added the entries.
          @Override
          public void onComplete() {

          }
        }));
  }

  /**
   * Must run before any fetch, because it creates the CompositeDisposable the fetches add to.
   */
  public void attachView(PengumumanView view) {
    this.view = view;
    disposables = new CompositeDisposable();
  }

  /**
   * Marks an unread entry (baca "0") as read and lowers the launcher badge: a stored count of 3
   * becomes 2 and the badge shows 2. A missing entry or one already read changes nothing.
   */
  public void markAsRead(String idPengumuman) {
    LocalPengumuman pengumuman =
        LocalPengumuman.selectField("idPengumuman", idPengumuman);
    if (pengumuman != null && pengumuman.getBaca().equals("0")) {
      pengumuman.baca = "1";
      pengumuman.save();
      int notifCount = Prefs.getInt(PreferenceKeys.keyNotifKey, 0);
      int newNotif = notifCount - 1;
      Prefs.putInt(PreferenceKeys.keyNotifKey, newNotif);
      // The badge is set from the value just written back to preferences.
      ShortcutBadger.applyCount(Cache.getContext(), Prefs.getInt(PreferenceKeys.keyNotifKey, 0));
    }
  }

  /**
   * Opens the detail only when the cache is non-empty, the network is up and position is within
   * the cache; otherwise it calls showEmpty. With 5 cached entries, position 5 goes to showEmpty.
   */
  public void openDetail(int position, boolean isEmptyLayoutVisible) {
    if (LocalPengumuman.getPEngumuman() != null && LocalPengumuman.getPEngumuman().size() != 0 && EduHelper
        .getInstance()
        .isNetworkAvailable() && position < LocalPengumuman.getPEngumuman().size()) {

      EduHelper.getInstance().logEvent("pengumuman_to_detail");
      view.openDetail(position, LocalPengumuman.getPEngumuman().get(position).getIdPengumuman());
    } else {
      view.showEmpty();
    }

  }

  /**
   * If cariSiswaHapus returns any student, the message names the first one and nothing is saved.
   * Otherwise the student matching the active one's token and base URL gets status "0", and the
   * message names the active student.
   */
  private void handleSiswaLogout(LocalSiswa localSiswa) {
    List<LocalSiswa> listSiswaHapus = LocalSiswa.cariSiswaHapus();
    if (listSiswaHapus != null && listSiswaHapus.size() > 0) {
      LocalSiswa tempSiswa = listSiswaHapus.get(0);
      view.showMessage(tempSiswa.getName());

    } else {
      LocalSiswa siswaLogout =
          LocalSiswa.findByTokenUrl(localSiswa.getToken(), localSiswa.getBaseurl());
      if (siswaLogout != null) {
        siswaLogout.status = "0";
        siswaLogout.save();
      }
      view.showMessage(localSiswa.getName());
    }
  }

  /**
   * Restores the session of the student whose aktif is "on", using its NIS and base URL; if there
   * is none, falls back to checkSavedStudents.
   */
  public void openActiveSiswaDialog(FragmentActivity activity) {
    LocalSiswa localSiswa = LocalSiswa.findByaktif("on");
    if (localSiswa != null) {
      EduHelper.getInstance().restoreSession(activity, localSiswa.getNis(),
          localSiswa.getBaseurl());
    } else {
      EduHelper.getInstance().checkSavedStudents();
    }
  }

}
