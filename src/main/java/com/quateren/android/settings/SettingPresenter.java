/*
 * Builds a fixed settings menu, maps taps on it to view actions and runs the logout request.
 * attachView must come first: it sets the view and creates the item list, the CompositeDisposable
 * and the API handle that loadSettings and logout rely on. The logout observer is kept in the
 * disposables, so detachView cancels it along with clearing the view and the list.
 */
package com.quateren.android.settings;

import androidx.fragment.app.FragmentActivity;

import com.quateren.android.BaseAPI;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.model.ModelResponLogout;
import com.quateren.android.model.local.LocalSetting;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.widget.EduHelper;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import com.quateren.android.model.ModelResponLogin;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import me.leolin.shortcutbadger.ShortcutBadger;

public class SettingPresenter {
    SettingView view;

    List<LocalSetting> settingItems;

    CompositeDisposable disposables;

    @Inject
    public SettingPresenter() {
    }

    public void onSettingClicked(int position) {
        // Dispatch is by the item's id, not its position: with the list from loadSettings,
        // position 1 holds id "2" and opens the logout dialog, position 3 holds id "6" and opens
        // the about screen, and ids "1" and "5" do nothing.
        switch (settingItems.get(position).getIdSetting()) {
            case "2":
                // logout
                view.showLogoutDialog();
                break;
            case "6":
                view.navigateToAbout();
                break;
        }
    }

    public void loadSettings() {
        // Items are appended to the list that attachView created, then handed to the view in one
        // call.
        settingItems.add(new LocalSetting("1", 1, "Akun"));
        settingItems.add(new LocalSetting("2", 2, "Log out"));
        settingItems.add(new LocalSetting("5", 1, "Tentang"));
        settingItems.add(new LocalSetting("6", 2, "Tentang Aplikasi"));

        view.showSettings(settingItems);
    }

    private EduPongoApplication app;
    private BaseAPI api;
    int successCount;

    public void logout(String action, FragmentActivity activity) {
        // Any action other than "hapus" returns without a request.
        if (action.equals("hapus")) {
            view.showProgress("Logging Out");

            // The request carries the stored token (empty string if none) and the device id;
            // subscribeOn(io) runs it off the main thread and observeOn(mainThread) delivers
            // callbacks on the UI thread, where the view may be touched.
            disposables.add(api.logout(Prefs.getString(PreferenceKeys.tokenKey, ""), ModelResponLogin.getDeviceId(EduPongoApplication.getAppComponent().getContext())).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribeWith(new DisposableObserver<ModelResponLogout>() {
                        @Override
                        public void onNext(ModelResponLogout responLogout) {
                            // successCount is reset for each response and raised only on a
                            // successful one, so onComplete can tell whether a success arrived.
                            successCount = 0;
                            // Success needs error to be false and data to equal "sukses" ignoring
                            // case; the local student matching the current token and base URL is
                            // then saved with status "0", the launcher badge is set to the stored
                            // notification count, and EduHelper.restoreSession gets the activity,
                            // that student's getNis value and the base URL.
                            if (!responLogout.error && responLogout.data.equalsIgnoreCase("sukses")) {
                                LocalSiswa siswa = LocalSiswa.findByTokenUrl(Prefs.getString(PreferenceKeys.tokenKey, ""), Prefs.getString(PreferenceKeys.baseUrlKey, ""));

                                if (siswa != null) {
                                    siswa.status = "0";
                                    siswa.save();

                                    ShortcutBadger.applyCount(EduPongoApplication.getAppComponent().getContext(), Prefs.getInt(PreferenceKeys.keyNotifKey, 0));
                                    EduHelper.getInstance().restoreSession(activity, siswa.getNis(), Prefs.getString(PreferenceKeys.baseUrlKey, "") );
                                }

                                successCount++;
                            } else {
                                view.hideProgress();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.hideProgress();
                            view.showError();

                        }

                        @Override
                        public void onComplete() {
                            // An error response also ends here with successCount at 0: onNext has
                            // already hidden the progress, and the error is shown now.
                            if (successCount < 1) {
                                view.showError();
                            }
                        }
                    }));
        }
    }

    public void attachView(SettingView v)
    {
        this.view = v;

        settingItems = new ArrayList<>();
        disposables = new CompositeDisposable();

        app = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
        api = app.getBaseApi();
    }

    public void detachView()
    {
        this.view = null;

        settingItems.clear();
        disposables.clear();
    }
}
