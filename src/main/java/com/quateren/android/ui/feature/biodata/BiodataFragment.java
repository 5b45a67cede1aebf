/*
 * Implements BiodataView for a collapsing-toolbar screen. BiodataPresenter pushes the detail rows,
 * name, class, photo URL and a fallback drawable through these callbacks. The fragment renders the
 * photo with Picasso and the rows with a RecyclerView. The toolbar title and the connection toast
 * switch to English when the language preference equals 1. Confirming the logout dialog hands
 * control back to the presenter's pensiaSiwa.
 */
package com.quateren.android.ui.feature.biodata;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.di.component.DaggerFeatureComponent;
import com.quateren.android.di.FragmentModule;
import com.quateren.android.model.ModelBiodataSiswa;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.adapter.BiodataAdapter;
import com.quateren.android.view.base.BaseFragment;
import com.quateren.android.view.widget.EduHelper;
import com.quateren.android.view.widget.LogoutDialog;
import com.quateren.android.view.widget.ParentingTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import javax.inject.Inject;

import com.pixplicity.easyprefs.library.Prefs;

/**
 * Shows the student's biodata. setupView injects the presenter, attaches it and asks it to load;
 * onDestroyView detaches it again.
 */
public class BiodataFragment extends BaseFragment implements BiodataView {

    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView backgroundImage, fotoImage;
    private ParentingTextView namaText, kelasText;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    private Toolbar toolbar;
    @Inject
    BiodataPresenter presenter;

    /**
     * Set in setupToolbar. showBiodata uses it to retitle the action bar, so bindViews must run
     * before the presenter delivers data.
     */
    AppCompatActivity activity;

    private void setupToolbar() {
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
        collapsingToolbar.setContentScrimColor(getResources().getColor(R.color.colorPrimary));
        collapsingToolbar.setStatusBarScrimColor(getResources().getColor(R.color.colorPrimary));
        // Assumes the host activity is an AppCompatActivity; the cast fails for any other host.
        activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
        // Only a stored value of 1 picks the English string. The default of 0 and any other value
        // pick the default string.
        activity.getSupportActionBar().setTitle(Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? getResources().getString(R.string.biodata_eng) :
                getResources().getString(R.string.biodata));
    }

    private void bindViews(View view) {
        toolbar = view.findViewById(R.id.biodata_toolbar);
        collapsingToolbar = view.findViewById(R.id.biodata_collapsing);
        backgroundImage = view.findViewById(R.id.biodata_imageview_background);
        fotoImage = view.findViewById(R.id.biodata_imageview_foto);
        namaText = view.findViewById(R.id.biodata_textview_nama);
        kelasText = view.findViewById(R.id.biodata_textview_kelas);
        recyclerView = view.findViewById(R.id.biodata_recyclerview);
        progressBar = view.findViewById(R.id.progressbar);
        FrameLayout not_found = view.findViewById(R.id.not_found);
        // Runs after the lookups above, because setupToolbar uses toolbar and collapsingToolbar.
        setupToolbar();
        // Both start hidden. The presenter shows the progress bar only when it starts a network
        // load.
        not_found.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        EduHelper.getInstance().trackScreen("biodata_view");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching nulls the presenter's view and clears its disposables, so a response still in
        // flight is not delivered to this destroyed view.
        detachPresenter();
    }

    @Override
    public void showBiodata(ArrayList<ModelBiodataSiswa.ModelFieldBiodataSiswa> list, String nama, String kelas, String foto, int isCowo) {
        // Replaces the language-based title set in setupToolbar with the student's name.
        activity.getSupportActionBar().setTitle(nama);
        kelasText.setText(kelas);
        namaText.setText(nama);
        // onlyScaleDown with resize(500, 500) shrinks larger images and leaves smaller ones at
        // their own size. The generic biodata icon is shown if loading fails.
        Picasso.get().load(foto).error(R.drawable.ic_menu_biodata_siswa).resize(500, 500).onlyScaleDown().into(backgroundImage);
        // isCowo is a drawable resource id the presenter picks from the gender field. It is used
        // only as the error image for the portrait.
        Picasso.get().load(foto).error(isCowo).resize(500, 500).onlyScaleDown().into(fotoImage);
        // A new adapter and layout manager are set on every call, replacing any earlier list.
        BiodataAdapter adapter = new BiodataAdapter(getActivity(), list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_biodata_siswa;
    }

    @Override
    protected void setupView(Bundle savedInstanceState, View view) {
        // Order matters. Injection fills presenter. attachView creates the presenter's
        // CompositeDisposable, which getBiodata needs. bindViews must come before getBiodata,
        // because with a cached record showBiodata is called synchronously.
        injectDependencies();
        attachPresenter();
        bindViews(view);
        presenter.getBiodata();
    }

    public void injectDependencies() {
        DaggerFeatureComponent.builder()
                .appComponent(EduPongoApplication.getAppComponent())
                .fragmentModule(new FragmentModule(this))
                .build().injectBiodata(this);
    }

    public void attachPresenter() {
        presenter.attachView(this);
    }

    public void detachPresenter() {
        presenter.detachView();
    }

    @Override
    public void showLogoutDialog(String message) {
        LogoutDialog logoutDialog = new LogoutDialog(getActivity(), "logout", message);
        // Not cancelable, so the dialog can only be closed through its confirm listener.
        logoutDialog.setCancelable(false);
        logoutDialog.show();
        logoutDialog.setConfirmListener(new LogoutDialog.ConfirmListener() {

            @Override
            public void onConfirm(String option) {
                // Any option passed to onConfirm leads to the same session restore.
                presenter.pensiaSiwa(getActivity());
            }
        });
    }

    @Override
    public void showConnectionError() {
        // Only a language preference of 1 gives the English text; every other value gives the
        // default text.
        EduHelper.getInstance().makeToast(getActivity(), Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? "Please check your connection" :
                "Periksa kembali jaringan internet Anda ").show();
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }
}
