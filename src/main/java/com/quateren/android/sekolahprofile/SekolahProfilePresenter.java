/*
 * Presenter that loads school profile entries and the school header for a SekolahProfileView. With
 * a network and cached entries, it shows the cache directly. With a network and an empty cache, it
 * fetches the profile menu using the stored token, saves each entry locally and renders from local
 * storage when the stream completes. Without a network, it renders whatever is stored. attachView
 * must be called before loadProfile, because it creates the disposable container the request is
 * added to. detachView clears pending requests and drops the view.
 */
package com.quateren.android.sekolahprofile;

import androidx.fragment.app.FragmentActivity;

import com.quateren.android.BaseAPI;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.model.ModelProfile;
import com.quateren.android.model.local.LocalBio;
import com.quateren.android.model.local.LocalProfileSekolah;
import com.quateren.android.model.local.LocalSekolah;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.widget.EduHelper;

import java.net.SocketTimeoutException;
import java.util.List;

import javax.inject.Inject;

import com.pixplicity.easyprefs.library.Prefs;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class SekolahProfilePresenter {

    @Inject
    public SekolahProfilePresenter(){

    }

    private EduPongoApplication app;
    private BaseAPI api;
    private CompositeDisposable disposables;
    private SekolahProfileView view;
    /**
     * Allows one retry after a timeout. The first timeout sees 1, retries and raises it to 2; the
     * next timeout shows the connection error. The count is never reset.
     */
    private int retryCount = 1;

    public void attachView(SekolahProfileView view){
        this.view = view;
        // A new container is made on each attach, so subscriptions from an earlier attach are not
        // carried over.
        disposables = new CompositeDisposable();
    }

    public void detachView(){
        this.view = null;
        // Clearing disposes the pending request, so its callbacks stop before they can touch the
        // now-null view.
        disposables.clear();
    }

    /**
     * Progress is hidden only when entries exist; an empty store calls showEmpty and leaves
     * progress as it is. The header is shown only when a school record exists and both its name
     * and logo are non-empty.
     */
    private void loadLocalData(){
        List<LocalProfileSekolah> profiles = LocalProfileSekolah.getAllProfile();
        if (profiles != null && profiles.size() > 0){
            view.showProfiles(profiles);
            view.hideProgress();
        } else {
            view.showEmpty();
        }
        if (LocalSekolah.getSekolah() != null && !LocalSekolah.getSekolah().getNamaSekolah().equals("") && !LocalSekolah.getSekolah().getLogoSekolah().equals("")){
            LocalSekolah sekolah = LocalSekolah.getSekolah();
            view.showSekolah(sekolah);
        }
    }

    public void logout(FragmentActivity activity){
        // The active student is the stored one whose aktif value is "on". That student's session
        // is restored with their NIS and base URL; otherwise saved students are checked.
        LocalSiswa activeStudent = LocalSiswa.findByaktif("on");
        if (activeStudent != null){
            EduHelper.getInstance().restoreSession(activity ,activeStudent.getNis(), activeStudent.getBaseurl());
        } else {
            EduHelper.getInstance().checkSavedStudents();
        }

    }

    public void loadProfile(){
        if (EduHelper.getInstance().isNetworkAvailable()){
            List<LocalProfileSekolah> profileSekolahList = LocalProfileSekolah.getAllProfile();
            // This cached path never called showProgress, so it does not hide progress either.
            if (profileSekolahList != null && profileSekolahList.size() != 0){
                view.showProfiles(profileSekolahList);
                if (LocalSekolah.getSekolah() != null && !LocalSekolah.getSekolah().getNamaSekolah().equals("") && !LocalSekolah.getSekolah().getLogoSekolah().equals("")){
                    LocalSekolah sekolah = LocalSekolah.getSekolah();
                    view.showSekolah(sekolah);
                }
            } else {
                // The API client is obtained only on this fetch path.
                app = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
                api = app.getBaseApi();
                view.showProgress();
                // The token defaults to an empty string when none is stored. The request runs on
                // the io scheduler, and its results are delivered on the main thread.
                disposables.add(api.getProfileMenu(Prefs.getString(PreferenceKeys.tokenKey, ""))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(new DisposableObserver<ModelProfile>() {
                            @Override
                            public void onNext(ModelProfile modelProfile) {
                                // A response with error unset and data present saves one local
                                // record per profile entry. Any other response clears the request
                                // and asks the view to confirm logout for the active student.
                                if (!modelProfile.error && modelProfile.data != null){
                                    for (int i = 0; i < modelProfile.data.profile.size(); i++) {
                                        LocalProfileSekolah profileSekolah = new LocalProfileSekolah(modelProfile.data.profile.get(i).idProfil, modelProfile.data.profile.get(i).judul);
                                        profileSekolah.save();
                                    }
                                } else {
                                    disposables.clear();
                                    try {
                                        view.showLogoutDialog(LocalSiswa.findByaktif("on").getName());
                                    } catch (NullPointerException e){
                                        List<LocalBio> bio = LocalBio.getAllbio();
                                        if (bio != null && bio.size() != 0) {
                                            EduHelper.getInstance().sendLog(e.getMessage(), bio.get(0).getNis(), "ProfileSekolah");
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors other than timeouts only hide the progress bar. A second
                                // timeout shows the connection error and then also hides progress.
                                if (e instanceof SocketTimeoutException){
                                    // a timed-out request is retried once before the error is shown
                                    if (retryCount <= 1){
                                        // The retry runs the whole check again, including network
                                        // and cache, and adds a new subscription. The early return
                                        // keeps progress visible meanwhile.
                                        loadProfile();
                                        retryCount ++;
                                        return;
                                    } else {
                                        view.showConnectionError();
                                    }
                                }
                                view.hideProgress();
                            }

                            @Override
                            public void onComplete() {
                                // Saved entries are shown by re-reading local storage rather than
                                // from the response itself.
                                loadLocalData();
                            }
                        })
                );
            }
        } else {
            loadLocalData();
        }
    }
}
