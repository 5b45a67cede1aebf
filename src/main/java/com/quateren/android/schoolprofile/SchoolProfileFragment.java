/*
 * Shows one school profile: a collapsing toolbar with a header image, HTML content in a WebView, a
 * progress bar and a not-found panel. setupView injects the presenter, attaches this fragment as
 * its view, binds the views, sets the toolbar title from the "judul_profile" argument and asks the
 * presenter to load the profile named by "id_profile". That order matters, because injection fills
 * presenter and attach creates the presenter's disposable container, which loadSchoolProfile uses.
 * The presenter then drives the screen through the SchoolProfileView methods. onDestroyView
 * detaches it, which drops the view reference and disposes pending requests.
 */
package com.quateren.android.schoolprofile;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.di.component.DaggerFeatureComponent;
import com.quateren.android.di.FragmentModule;
import com.quateren.android.model.ModelProfilSekolah;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.base.BaseFragment;
import com.quateren.android.view.widget.EduHelper;
import com.quateren.android.view.widget.LogoutDialog;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

import com.pixplicity.easyprefs.library.Prefs;

public class SchoolProfileFragment extends BaseFragment implements SchoolProfileView {

    /**
     * Stays null until injectDependencies runs.
     */
    @Inject
    SchoolProfilePresenter presenter;

    WebView contentWebView;
    ImageView headerImage;
    ProgressBar progressBar;
    CoordinatorLayout coordinatorLayout;
    CollapsingToolbarLayout collapsingToolbar;
    Toolbar toolbar;
    FrameLayout notFoundLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_profile_sekolah;
    }

    @Override
    protected void setupView(Bundle savedInstanceState, View view) {
        injectDependencies();
        attachPresenter();
        bindViews(view);
        // The fragment needs arguments holding both keys; if getArguments() returns null, this
        // line throws NullPointerException.
        setupToolbar(getArguments().getString("judul_profile"));
        presenter.loadSchoolProfile(getArguments().getString("id_profile"));
    }

    /**
     * Pops the top entry of the activity's fragment back stack, which returns to the previous
     * screen.
     */
    @TargetApi(19)
    private void navigateBack() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private void setupToolbar(String title) {
        // The expanded title is transparent, so the title only shows once the toolbar collapses
        // over the primary-colour scrim.
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
        collapsingToolbar.setContentScrimColor(getResources().getColor(R.color.colorPrimary));
        collapsingToolbar.setStatusBarScrimColor(getResources().getColor(R.color.colorPrimary));
        collapsingToolbar.setTitle(title);

        // The cast needs an AppCompatActivity host; any other activity type throws
        // ClassCastException.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        // The action bar's own title is hidden so that only the collapsing toolbar draws one; the
        // up arrow sends android.R.id.home to onOptionsItemSelected.
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void bindViews(View view) {
        contentWebView = view.findViewById(R.id.profil_sambutan_kepsek_isi);
        headerImage = view.findViewById(R.id.profil_sambutan_kepsek_gambar);
        progressBar = view.findViewById(R.id.progressbar);
        coordinatorLayout = view.findViewById(R.id.detail_profile_sekolah_aktifiti);
        collapsingToolbar = view.findViewById(R.id.profil_sambutan_kepsek_collapsing_toolbar);
        toolbar = view.findViewById(R.id.profil_sambutan_kepsek_toolbar_pin);
        notFoundLayout = view.findViewById(R.id.not_found);
        // The not-found panel starts hidden; the presenter shows it after empty content or a
        // repeated timeout.
        notFoundLayout.setVisibility(View.GONE);

        // The screen is tracked each time the views are bound.
        EduHelper.getInstance().trackScreen("profile_sekolah");
    }

    public void injectDependencies() {
        // Builds a feature component on top of the application component with a FragmentModule for
        // this fragment, then fills the injected fields.
        DaggerFeatureComponent.builder()
                .appComponent(EduPongoApplication.getAppComponent())
                .fragmentModule(new FragmentModule(this))
                .build()
                .injectSchoolProfile(this);
    }

    public void attachPresenter() {
        presenter.attach(this);
    }

    @Override
    public void showMessage(String message) {
        // The presenter passes a student name or "Murid" as the message. The dialog can't be
        // cancelled, so it only closes through its own buttons. Confirming asks the presenter to
        // restore the active student's session.
        LogoutDialog logoutDialog = new LogoutDialog(getActivity(), "logout", message);
        logoutDialog.setCancelable(false);
        logoutDialog.show();
        logoutDialog.setConfirmListener(new LogoutDialog.ConfirmListener() {
            @Override
            public void onConfirm(String nama) {
                presenter.openActiveStudent(getActivity());
            }
        });
    }

    public void detachPresenter() {
        presenter.detach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After detach, results from the presenter no longer reach this fragment's destroyed
        // views.
        detachPresenter();
    }

    @Override
    public void showConnectionError() {
        // A stored language value of 1 picks the English text; any other value, including the
        // default 0, picks the other message.
        EduHelper.getInstance().makeToast(
                getContext(),
                Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                        ? "Please check your connection" : "Periksa kembali jaringan internet Anda "
        ).show();
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setNotFoundVisibility(int status) {
        // status is a View visibility constant such as View.GONE or View.VISIBLE.
        notFoundLayout.setVisibility(status);
    }

    @Override
    public void showProfile(ModelProfilSekolah.Data data) {
        // Load content
        if (!data.isi.equals("")) {
            String profileData = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"/><style>img {    max-width: 100%;    height: auto;}</style></head><body><div style=\"text-align:left;max-width: 100%;word-wrap: break-word;\">" + data.isi + "</div></body></html>";
            contentWebView.loadDataWithBaseURL("file:///android_asset/", profileData, "text/html", "utf-8", null);
        }

        // Load image
        if (!data.gambar.equals("")) {
            // Falls back to the app icon on error. With onlyScaleDown, the 500x500 resize only
            // applies to images larger than that; smaller images keep their size.
            Picasso.get()
                    .load(data.gambar)
                    .error(R.mipmap.ic_tutturi)
                    .resize(500, 500)
                    .onlyScaleDown()
                    .into(headerImage);
        }
    }

    @TargetApi(19)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The up arrow pops the back stack; every other item gets the default handling.
        if (i == android.R.id.home) {
            navigateBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
