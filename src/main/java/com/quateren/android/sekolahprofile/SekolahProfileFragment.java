/*
 * Fragment that lists school profile entries and shows the school's name and logo, fed by a
 * Dagger-injected SekolahProfilePresenter. Setup injects the presenter, attaches this fragment as
 * its view, binds the widgets and then calls loadProfile. The presenter answers through the
 * SekolahProfileView callbacks. Tapping a list row replaces the activity's main container with a
 * SchoolProfileFragment for that entry and pushes the change onto the back stack. The presenter is
 * detached in onDestroyView.
 */
package com.quateren.android.sekolahprofile;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.di.component.DaggerFeatureComponent;
import com.quateren.android.di.FragmentModule;
import com.quateren.android.model.local.LocalProfileSekolah;
import com.quateren.android.model.local.LocalSekolah;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.adapter.SchoolProfileAdapter;
import com.quateren.android.schoolprofile.SchoolProfileFragment;
import com.quateren.android.view.base.BaseFragment;
import com.quateren.android.view.widget.ChatItemListener;
import com.quateren.android.view.widget.CircledImageView;
import com.quateren.android.view.widget.DividerItemDecoration;
import com.quateren.android.view.widget.EduHelper;
import com.quateren.android.view.widget.LogoutDialog;
import com.quateren.android.view.widget.ParentingTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

import com.pixplicity.easyprefs.library.Prefs;

import javax.inject.Inject;

public class SekolahProfileFragment extends BaseFragment implements SekolahProfileView, ChatItemListener {

    @Inject
    SekolahProfilePresenter presenter;

    private ConstraintLayout rootLayout;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private CircledImageView logoImage;
    private ParentingTextView namaSekolahText;
    private SchoolProfileAdapter adapter;
    private LinearLayoutManager layoutManager;
    FragmentManager fragmentManager;
    Fragment detailFragment;
    /**
     * Starts true and is set to false once a profile row has been opened.
     */
    private boolean isFirstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile_sekolah;
    }

    @Override
    protected void setupView(Bundle savedInstanceState, View rootView) {
        // Injection must precede attachPresenter because the presenter is null until then. Views
        // are bound before loadProfile so the callbacks it makes find the widgets assigned.
        injectDependencies();
        attachPresenter();
        bindViews(rootView);
        presenter.loadProfile();
    }

    public void injectDependencies() {
        DaggerFeatureComponent.builder()
                .appComponent(EduPongoApplication.getAppComponent())
                .fragmentModule(new FragmentModule(this))
                .build()
                .injectSekolahProfile(this);
    }

    public void attachPresenter() {
        presenter.attachView(this);
    }

    public void detachPresenter() {
        presenter.detachView();
    }

    private void bindViews(View rootView){
        rootLayout = rootView.findViewById(R.id.profile_sekolaj_activity);
        recyclerView = rootView.findViewById(R.id.profile_list);
        progressBar = rootView.findViewById(R.id.menuprogres);
        namaSekolahText = rootView.findViewById(R.id.profile_namasekolah);
        logoImage = rootView.findViewById(R.id.profile_img_sekolah);
    }

    @Override
    public void showLogoutDialog(String name) {
        // The dialog cannot be dismissed by tapping outside it. Confirming passes the activity to
        // the presenter's logout, which restores a saved student session.
        LogoutDialog dialog = new LogoutDialog(getActivity(), "logout", name);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setConfirmListener(new LogoutDialog.ConfirmListener() {
            @Override
            public void onConfirm(String name) {
                presenter.logout(getActivity());
            }
        });
    }

    @Override
    public void showConnectionError() {
        String messages;
        // A stored language value of 1 gives the English text. Anything else, including the
        // default 0, gives Indonesian.
        if (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1){
            messages = "Please check your connection";
        } else {
            messages = "Periksa kembali jaringan internet Anda ";
        }
        EduHelper.getInstance()
                .makeToast(getContext(), messages)
                .show();
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showProfiles(List<LocalProfileSekolah> localProfileSekolahList) {
        // Each call builds a new adapter and layout manager from the given list. Registering this
        // fragment as listener routes row taps to onItemClick.
        adapter = new SchoolProfileAdapter(localProfileSekolahList, getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        adapter.setListener(this);
    }

    @Override
    public void showSekolah(LocalSekolah sekolah) {
        namaSekolahText.setText(sekolah.getNamaSekolah());
        // Picasso shrinks the logo to fit 500 by 500 only when it is larger. It shows the bundled
        // drawable if the load fails.
        Picasso.get().load(sekolah.getLogoSekolah()).resize(500, 500).onlyScaleDown().error(R.drawable.ic_edupongo_vertical).into(logoImage);
    }

    @Override
    public void onItemClick(int position, View view) {
        // The tapped position indexes a fresh read of the stored profiles, not the adapter's list.
        // It therefore relies on both having the same order: position 2 sends the id and title of
        // the third stored profile.
        isFirstLoad = false;
        fragmentManager = getActivity().getSupportFragmentManager();
        detailFragment = new SchoolProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id_profile", LocalProfileSekolah.getAllProfile().get(position).getIdProfil());
        bundle.putString("judul_profile", LocalProfileSekolah.getAllProfile().get(position).getJudul());
        detailFragment.setArguments(bundle);
        // The detail fragment replaces the activity's main_container and is added to the back
        // stack, so pressing Back returns to this list.
        fragmentManager.beginTransaction()
                .addToBackStack("detailProfileSekolah")
                .replace(R.id.main_container, detailFragment, "detailProfileSekolah")
                .commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here clears the presenter's pending requests, so no callback reaches a
        // destroyed view.
        detachPresenter();
    }
}
