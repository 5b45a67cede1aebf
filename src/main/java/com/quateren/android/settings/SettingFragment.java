/*
 * Shows a settings list and routes taps through SettingPresenter, which calls back through
 * SettingView to open the logout confirmation, show or hide a progress dialog, open the about
 * screen or report an error. setupView runs in a fixed order: Dagger fills the presenter, the
 * presenter is attached, the RecyclerView is bound, and only then are settings loaded, because
 * loadSettings calls showSettings at once and needs the bound list. onDestroyView detaches the
 * presenter, which drops its view reference and disposes any pending logout request.
 */
package com.quateren.android.settings;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.di.component.DaggerFeatureComponent;
import com.quateren.android.di.FragmentModule;
import com.quateren.android.model.local.LocalSetting;
import com.quateren.android.adapter.SettingAdapter;
import com.quateren.android.ui.tentang.TentangFragment;
import com.quateren.android.view.base.BaseFragment;
import com.quateren.android.view.widget.ChatItemListener;
import com.quateren.android.view.widget.EduHelper;
import com.quateren.android.view.widget.LoadingDialog;
import com.quateren.android.view.widget.LogoutConfirmDialog;

import java.util.List;

import javax.inject.Inject;

public class SettingFragment extends BaseFragment implements SettingView, ChatItemListener {
    @Inject
    SettingPresenter presenter;
    private RecyclerView settingList;
    /**
     * Latest progress dialog; it stays null until showProgress first runs, which is why
     * hideProgress checks it.
     */
    LoadingDialog loadingDialog;

    FragmentManager fragmentManager;
    Fragment aboutFragment;

    private void bindSettingList(View view)
    {
        settingList = (RecyclerView) view.findViewById(R.id.setting_list);
    }

    @Override
    public void showProgress(String progress) {
        // A new dialog is made on every call and replaces the reference, so hideProgress dismisses
        // only the most recent one.
        loadingDialog = new LoadingDialog(getActivity(), progress);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    @Override
    public void hideProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        detachView();
    }

    @Override
    public void navigateToAbout() {
        fragmentManager = getActivity().getSupportFragmentManager();
        aboutFragment = new TentangFragment();
        // The transaction swaps the content of main_container for a new TentangFragment and puts
        // it on the back stack under "tentang", so Back returns to the settings screen.
        fragmentManager.beginTransaction()
                .addToBackStack("tentang")
                .replace(R.id.main_container, aboutFragment, "tentang")
                .commit();
    }

    @Override
    public void showSettings(List<LocalSetting> data) {
        SettingAdapter adapter = new SettingAdapter(data, getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        settingList.setLayoutManager(layoutManager);
        settingList.setAdapter(adapter);
        // The adapter reports taps to onItemClick, which passes only the position on to the
        // presenter.
        adapter.setListener(this);
    }

    @Override
    public void onItemClick(int position, View view) {
        presenter.onSettingClicked(position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void setupView(Bundle savedInstanceState, View view) {
        injectDependencies();
        attachView();
        bindSettingList(view);

        presenter.loadSettings();
    }

    @Override
    public void showLogoutDialog() {
        LogoutConfirmDialog confirmDialog = new LogoutConfirmDialog(getActivity(), "logoutSiswa");
        confirmDialog.setCancelable(false);
        confirmDialog.show();

        // The dialog's action string and the current activity go to presenter.logout, which acts
        // only when the action is "hapus".
        confirmDialog.setListener(action -> presenter.logout(action, getActivity()));
    }

    public void injectDependencies() {
        // Builds a component from the application-wide component plus a module holding this
        // fragment, then fills the @Inject presenter field; this must run before attachView uses
        // the presenter.
        DaggerFeatureComponent.builder()
                .appComponent(EduPongoApplication.getAppComponent())
                .fragmentModule(new FragmentModule(this))
                .build()
                .injectSetting(this);
    }

    @Override
    public void showError() {
        // Shown when the logout stream fails or completes without a successful response.
        EduHelper.getInstance()
                .makeToast(getContext(), "gagal")
                .show();
    }

    public void attachView() {
        presenter.attachView(this);
    }

    public void detachView() {
        presenter.detachView();
    }

}
